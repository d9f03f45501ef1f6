package com.evrizo.mobile.android.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.rx.services.deviceactivation.DeviceActivationViewModel;
import com.evrizo.mobile.android.sonera.R;

import java.util.Map;

import databinding.GettingStartedBinding;
import permissions.PhonePermissionHelper;

/**
 * Activates the app: with a username and the phone number, or, in the alternative mode, with a
 * username and password. Then asks whether calls go through the phone's call service and shows the
 * main screen.
 */
public class GettingStartedActivity extends BaseActivity {
    public GettingStartedBinding binding;
    public DeviceActivationViewModel viewModel;
    public PopupWindow infoPopup;
    public boolean activationPending;
    public boolean useSavedUsername;
    public String savedUsername;
    public boolean alternativeMode;
    public boolean confirmationPending;
    public boolean inputLocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = GettingStartedBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        setInsets(binding.root);
        viewModel = new DeviceActivationViewModel();
        alternativeMode = getIntent().getBooleanExtra("login_using_password", false);
        savedUsername = MobileConfig.getInstance().getUsername();
        useSavedUsername = !TextUtils.isEmpty(savedUsername);
        binding.savedUsernameView.setText(savedUsername);
        binding.savedUsernameView.setVisibility(useSavedUsername ? View.VISIBLE : View.GONE);

        binding.phoneNumberInput.addTextChangedListener(new PhoneNumberTextWatcher(this));
        binding.usernameInput.addTextChangedListener(new InputTextWatcher(this, 1));
        InputTextWatcher formWatcher = new InputTextWatcher(this, 0);
        for (TextView input : new TextView[]{binding.form.nameField, binding.form.emailField,
                binding.form.codeInput, binding.form.numberInput}) {
            input.addTextChangedListener(formWatcher);
        }
        binding.activateButton.setOnClickListener(new ActivationSubmitClickListener(this));
        binding.loginForm.button.setOnClickListener(new CredentialSubmitClickListener(this));
        binding.alternativeLoginLink.setOnClickListener(new EnableAlternativeModeClickListener(this));
        binding.loginForm.backLink.setOnClickListener(new DisableAlternativeModeClickListener(this));
        binding.alternativeLoginInfo.setOnClickListener(new AlternativeLoginInfoClickListener(this));
        binding.activationCodeInfo.setOnClickListener(new ActivationCodeInfoClickListener(this));
        binding.phoneFormatInfo.setOnClickListener(new PhoneFormatInfoClickListener(this));
        binding.loginForm.passwordInfo.setOnClickListener(new PasswordInfoClickListener(this));
        binding.loginForm.usernameInfo.setOnClickListener(new UsernameInfoClickListener(this));
        binding.content.infoView.setOnClickListener(new VerificationInfoClickListener(this));
        binding.usernameClear.setOnClickListener(new ClearUsernameListener(this));
        binding.domainClear.setOnClickListener(new ClearDomainListener(this));
        binding.passwordClear.setOnClickListener(new ClearPasswordListener(this));
        binding.form.codeButton.setOnClickListener(new ClearCodeListener(this));
        binding.form.numberClear.setOnClickListener(new ClearNumberListener(this));
        binding.content.pinClear.setOnClickListener(new ClearPinListener(this));
        binding.content.passwordClear.setOnClickListener(new ClearContentPasswordListener(this));
        binding.form.resetButton.setOnClickListener(new ResetFormClickListener(this));
        binding.getStartedButton.setOnClickListener(new GettingStartedActionClickListener(this));
        binding.skipButton.setOnClickListener(new SkipClickListener(this));

        updateMode();
        validateInput();
    }

    /**
     * Enables the activate button for a phone number in international format and a username,
     * typed or saved.
     */
    public void validateInput() {
        String phone = binding.phoneNumberInput.getText().toString();
        boolean hasUsername = useSavedUsername || binding.usernameInput.length() > 0;
        binding.activateButton.setEnabled(hasUsername && phone.matches("\\+[1-9]\\d{6,14}"));
    }

    /**
     * Enables the form's submit while it is not locked and all its fields are filled.
     */
    public void validateForm() {
        GettingStartedBinding.Form form = binding.form;
        form.submitButton.setEnabled(!inputLocked && form.nameField.length() > 0
                && form.emailField.length() > 0 && form.codeInput.length() > 0 && form.numberInput.length() > 0);
    }

    /**
     * A typed username is sent in place of the saved one.
     */
    public void handleInputChanged(Editable username) {
        useSavedUsername = username.length() == 0 && !TextUtils.isEmpty(savedUsername);
        validateInput();
    }

    /**
     * Shows the login form in the alternative mode and the activation form otherwise.
     */
    public void updateMode() {
        binding.activationForm.setVisibility(alternativeMode ? View.GONE : View.VISIBLE);
        binding.loginForm.root.setVisibility(alternativeMode ? View.VISIBLE : View.GONE);
        binding.activationMessage.setVisibility(View.GONE);
    }

    /**
     * Gives the activation form back to the user.
     */
    public void continueActivation() {
        binding.activateProgress.setVisibility(View.GONE);
        binding.activateButtonText.setVisibility(View.VISIBLE);
        binding.phoneNumberInput.setEnabled(true);
        validateInput();
    }

    /**
     * Stores the configuration, which sends the INITIAL_CONFIG broadcast, and asks about calls
     * through the phone's call service.
     */
    public void completeActivation(Map<MobileConfig.Keys, String> payload) {
        MobileConfig.getInstance().saveConfiguration(payload);
        binding.activationForm.setVisibility(View.GONE);
        binding.loginForm.root.setVisibility(View.GONE);
        binding.activationDone.setVisibility(View.VISIBLE);
        startActivation(this);
    }

    public void showActivationError(String error) {
        binding.activationMessage.setText(error);
        binding.activationMessage.setVisibility(View.VISIBLE);
        continueActivation();
    }

    public void onLoginSucceeded() {
        binding.loginForm.progress.setVisibility(View.GONE);
        binding.loginForm.buttonText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the text in a popup at the anchor; touching the popup closes it.
     */
    public static void showInfoPopup(GettingStartedActivity activity, View anchor, String text) {
        if (activity.infoPopup != null) {
            activity.infoPopup.dismiss();
        }
        TextView view = new TextView(activity);
        view.setText(text);
        view.setBackgroundResource(R.drawable.popup_view_rounded_background);
        view.setOnTouchListener(new PopupDismissTouchListener(activity));
        activity.infoPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        activity.infoPopup.showAsDropDown(anchor);
    }

    /**
     * Asks whether calls go through the phone's call service.
     */
    public static void startActivation(GettingStartedActivity activity) {
        activity.confirmationPending = true;
        new AlertDialog.Builder(activity)
                .setMessage(R.string.onboarding_voip_connection_service)
                .setPositiveButton(R.string.button_yes, new DialogEnableClickListener(activity))
                .setNegativeButton(R.string.button_no, new DialogDisableClickListener(activity))
                .show();
    }

    /**
     * Yes asks for the phone permission through which calls go; no turns those calls off. Then
     * the main screen shows.
     */
    public static void onConfirmationChoice(GettingStartedActivity activity, boolean useConnectionService) {
        activity.confirmationPending = false;
        ConnectionServiceCallback callback = new ConnectionServiceCallback();
        Runnable showMainScreen = () -> {
            activity.startActivity(new Intent(activity, MainFragmentActivity.class));
            activity.finish();
        };
        if (useConnectionService) {
            PhonePermissionHelper helper = new PhonePermissionHelper(activity.getActivityResultRegistry(), activity, callback, true, true);
            helper.showDialog(activity, false);
            // The screen stays until the permission question is answered.
            helper.getDialog().setOnDismissListener(dialog -> showMainScreen.run());
        } else {
            callback.onSelfManagedDisabled();
            showMainScreen.run();
        }
    }
}
