/*
 * Checks that the sync helper picks the account matching the configured user name from several
 * accounts of the app's type, and that clearing the configuration removes every account of that
 * type. Three accounts are added to the shadow account manager first, each made syncable for
 * contacts with a sync request pending. The configuration is saved and the main looper drained
 * before the helper singleton is read.
 */
package com.evrizo.mobile.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Arrays;
import java.util.Map;

import sync.SyncHelper;

@RunWith(RobolectricTestRunner.class)
public class SyncHelperApi5Test {
    /**
     * Account type of the two accounts the helper should manage; the third account uses another
     * type, which shows it is left alone.
     */
    private static final String TYPE = "com.evrizo.mobile.android.sonera";

    @Test
    public void findsTheUsersAccountAndClearingTheConfigurationRemovesAll() {
        EvrizoApplication application = EvrizoApplication.getInstance();
        AccountManager accountManager = AccountManager.get(application);
        Account anna = new Account("anna", TYPE);
        Account bob = new Account("bob", TYPE);
        // Same name as the configured user but a different type, so a match on name alone would
        // pick the wrong account.
        Account foreign = new Account("anna", "org.example");
        for (Account account : new Account[]{foreign, bob, anna}) {
            shadowOf(accountManager).addAccount(account);
            ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1);
            ContentResolver.requestSync(account, ContactsContract.AUTHORITY, new Bundle());
        }
        MobileConfig config = MobileConfig.getInstance();
        config.saveConfiguration(Map.of(MobileConfig.Keys.Username, "anna", MobileConfig.Keys.ServerUrl, "http://127.0.0.1:1"));

        shadowOf(Looper.getMainLooper()).idle();

        // The app finds the configured user's account once configured.
        SyncHelperApi5 helper = (SyncHelperApi5) SyncHelper.getInstance();
        assertEquals(anna, helper.account);
        assertTrue(helper.findAccount(application));
        // For a user with no matching account, findAccount reports false and the account found
        // earlier stays in place.
        config.setString(MobileConfig.Keys.Username, "carl");
        assertFalse(helper.findAccount(application));
        assertEquals(anna, helper.account);

        config.clear();
        assertFalse(config.isConfigured());
        assertNull(helper.account);
        assertEquals(0, accountManager.getAccountsByType(TYPE).length);
        // getAccounts lists every type, so this shows that only the foreign account survived the
        // clear.
        assertEquals(Arrays.asList(foreign), Arrays.asList(accountManager.getAccounts()));
        // Removed accounts must also lose their contacts sync: syncable drops to 0 and the pending
        // request is dropped, while the foreign account keeps syncable 1.
        for (Account account : new Account[]{anna, bob}) {
            assertEquals(0, ContentResolver.getIsSyncable(account, ContactsContract.AUTHORITY));
            assertEquals(0, ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncRequests);
        }
        assertEquals(1, ContentResolver.getIsSyncable(foreign, ContactsContract.AUTHORITY));
        // Clearing keeps the same helper singleton rather than replacing it.
        assertSame(helper, SyncHelper.getInstance());
    }
}
