/*
 * Finds and removes the app's own sync accounts through Android's AccountManager, keeping the
 * matched account in the account field. findAccount picks the account whose name equals the
 * configured username. removeSyncAccount deletes every account of that type, stops its contacts
 * sync and then clears the field.
 */
package com.evrizo.mobile.android.sync;

import logging.AppLog;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

import sync.SyncHelper;

public class SyncHelperApi5 extends SyncHelper {
    /**
     * 24 hours in seconds, that is 86400.
     */
    public static final long SYNC_INTERVAL_SECONDS = TimeUnit.HOURS.toSeconds(24);
    public Timer timer = new Timer();
    /**
     * 10 minutes in milliseconds, that is 600000.
     */
    public final long refreshIntervalMillis = TimeUnit.MINUTES.toMillis(10);
    public long lastSyncMillis = 0;
    public Account account;

    @Override
    public boolean findAccount(Context context) {
        // Takes the first account of this type whose name equals the configured username; with no
        // match, or no accounts of the type, it returns false and leaves the field as it was.
        for (Account account : AccountManager.get(context.getApplicationContext()).getAccountsByType("com.evrizo.mobile.android.sonera")) {
            if (account.name.equals(MobileConfig.getInstance().getUsername())) {
                this.account = account;
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeSyncAccount(EvrizoApplication context) {
        AccountManager accountManager = AccountManager.get(context.getApplicationContext());
        // Lists accounts of every type, so the loop filters by type itself.
        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            if (account.type.equals("com.evrizo.mobile.android.sonera")) {
                AppLog.log("SyncHelperApi5", "removeSyncAccount -> " + account.type);
                accountManager.removeAccountExplicitly(account);
                // Cancels any pending contacts sync and sets syncable to 0, so the sync framework
                // does not start one for this account again.
                ContentResolver.cancelSync(account, ContactsContract.AUTHORITY);
                ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 0);
            }
        }
        // Cleared after the loop, so a later findAccount call is needed to set it again.
        this.account = null;
    }
};
