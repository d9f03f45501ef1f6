/*
 * Looks up the views of the getting_started layout once and keeps them in public final fields, so
 * screen code reads them without searching the tree again. The outer constructor searches from
 * root, but for the loginForm, form and content containers it hands each container to a nested
 * class that searches only inside it. inflate builds the tree from the layout and wraps it, while
 * the constructor can also wrap a tree built elsewhere. A field is null when findViewById finds no
 * view with its id in the tree it searches.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrizo.mobile.android.sonera.R;

/**
 * The views of the layout getting_started: the shared inputs, the activation form, the login form,
 * the form of name, email and code rows, and the content of PIN and password.
 */
public final class GettingStartedBinding {
    /**
     * The tree every outer lookup starts from, so the caller reaches the screen's whole layout
     * through it.
     */
    public final View root;
    public final EditText usernameInput;
    public final View usernameClear;
    public final View activationForm;
    public final TextView savedUsernameView;
    public final EditText phoneNumberInput;
    public final View phoneFormatInfo;
    public final View activateButton;
    public final View activateButtonText;
    public final View activateProgress;
    public final TextView activationMessage;
    public final View alternativeLoginLink;
    public final View alternativeLoginInfo;
    public final View activationCodeInfo;
    public final EditText domainInput;
    public final View domainClear;
    /**
     * The outer password field; Content holds a second one under a different id.
     */
    public final EditText passwordInput;
    public final View passwordClear;
    public final View activationDone;
    public final View getStartedButton;
    public final View skipButton;
    /**
     * These three groups are plain objects, not views: their views are reached through their
     * fields, and only loginForm also exposes its container.
     */
    public final LoginForm loginForm;
    public final Form form;
    public final Content content;

    /**
     * The loginForm, form and content views must be in the tree, because the nested constructors
     * call findViewById on what is found for them; any other id may be missing and only leaves its
     * field null.
     */
    public GettingStartedBinding(View root) {
        this.root = root;
        usernameInput = root.findViewById(R.id.usernameInput);
        usernameClear = root.findViewById(R.id.usernameClear);
        activationForm = root.findViewById(R.id.activationForm);
        savedUsernameView = root.findViewById(R.id.savedUsernameView);
        phoneNumberInput = root.findViewById(R.id.phoneNumberInput);
        phoneFormatInfo = root.findViewById(R.id.phoneFormatInfo);
        activateButton = root.findViewById(R.id.activateButton);
        activateButtonText = root.findViewById(R.id.activateButtonText);
        activateProgress = root.findViewById(R.id.activateProgress);
        activationMessage = root.findViewById(R.id.activationMessage);
        alternativeLoginLink = root.findViewById(R.id.alternativeLoginLink);
        alternativeLoginInfo = root.findViewById(R.id.alternativeLoginInfo);
        activationCodeInfo = root.findViewById(R.id.activationCodeInfo);
        domainInput = root.findViewById(R.id.domainInput);
        domainClear = root.findViewById(R.id.domainClear);
        passwordInput = root.findViewById(R.id.passwordInput);
        passwordClear = root.findViewById(R.id.passwordClear);
        activationDone = root.findViewById(R.id.activationDone);
        getStartedButton = root.findViewById(R.id.getStartedButton);
        skipButton = root.findViewById(R.id.skipButton);
        // Scoped lookups: an id inside one container resolves to the view in that container even
        // if another part of the layout reuses the id.
        loginForm = new LoginForm(root.findViewById(R.id.loginForm));
        form = new Form(root.findViewById(R.id.form));
        content = new Content(root.findViewById(R.id.content));
    }

    public static GettingStartedBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false the root comes back detached, so the caller
        // must still add it to a window or container before it shows.
        return new GettingStartedBinding(inflater.inflate(R.layout.getting_started, null, false));
    }

    /** The login form: its info views, its button with label and progress, and the way back. */
    public static final class LoginForm {
        /**
         * Kept so the whole login form can be shown or hidden as one view; Form and Content keep
         * no reference to their containers.
         */
        public final View root;
        public final View usernameInfo;
        public final View passwordInfo;
        public final View button;
        public final View buttonText;
        public final View progress;
        public final View backLink;

        LoginForm(View root) {
            this.root = root;
            usernameInfo = root.findViewById(R.id.usernameInfo);
            passwordInfo = root.findViewById(R.id.passwordInfo);
            button = root.findViewById(R.id.loginButton);
            buttonText = root.findViewById(R.id.loginButtonText);
            progress = root.findViewById(R.id.loginProgress);
            backLink = root.findViewById(R.id.backLink);
        }
    }

    /** The name, email and code rows with their icons and buttons, the number and the submit. */
    public static final class Form {
        public final EditText nameField;
        public final View nameIcon;
        public final View nameButton;
        public final EditText emailField;
        public final View emailIcon;
        public final View emailButton;
        public final EditText codeInput;
        public final View codeIcon;
        public final View codeButton;
        public final EditText numberInput;
        public final View numberClear;
        public final View submitButton;
        public final View resetButton;
        public final View progressBar;
        public final TextView statusText;

        /**
         * Keeps only the child views; the form container itself is reached only by looking up
         * R.id.form again from the outer root.
         */
        Form(View root) {
            nameField = root.findViewById(R.id.nameField);
            nameIcon = root.findViewById(R.id.nameIcon);
            nameButton = root.findViewById(R.id.nameButton);
            emailField = root.findViewById(R.id.emailField);
            emailIcon = root.findViewById(R.id.emailIcon);
            emailButton = root.findViewById(R.id.emailButton);
            codeInput = root.findViewById(R.id.codeInput);
            codeIcon = root.findViewById(R.id.codeIcon);
            codeButton = root.findViewById(R.id.codeButton);
            numberInput = root.findViewById(R.id.numberInput);
            numberClear = root.findViewById(R.id.numberClear);
            submitButton = root.findViewById(R.id.submitButton);
            resetButton = root.findViewById(R.id.resetButton);
            progressBar = root.findViewById(R.id.progressBar);
            statusText = root.findViewById(R.id.statusText);
        }
    }

    /** The PIN and password inputs with their clear buttons and the verification info view. */
    public static final class Content {
        public final EditText pinInput;
        public final View pinClear;
        public final EditText passwordInput;
        public final View passwordClear;
        public final View infoView;

        Content(View root) {
            pinInput = root.findViewById(R.id.pinInput);
            pinClear = root.findViewById(R.id.pinClear);
            // A separate id keeps this field apart from the outer passwordInput: with a shared id
            // the outer lookup from root could return this view, because findViewById returns the
            // first match it reaches in the tree.
            passwordInput = root.findViewById(R.id.contentPasswordInput);
            passwordClear = root.findViewById(R.id.contentPasswordClear);
            infoView = root.findViewById(R.id.infoView);
        }
    }
}
