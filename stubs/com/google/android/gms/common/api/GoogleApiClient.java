// Stand-in for Google Play services: only what this SDK calls; not the real library.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;


/**
 * Connects when the device holds a "com.google" account; otherwise fails with a resolution that
 * opens the stand-in's account screen. Callbacks are always posted to the main thread.
 */
public final class GoogleApiClient {
    public static final String ACCOUNT_TYPE = "com.google";
    public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.stub.action.CHOOSE_ACCOUNT";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean connected;
    private volatile String accountName;
    private boolean connecting;
    /** Set when the default account was cleared with several on the device: the user must pick. */
    private boolean mustChoose;
    /** Bumped on disconnect so a pending connect attempt is dropped. */
    private int attempt;

    private GoogleApiClient(Builder b) {
        context = b.context;
        callbacks = b.callbacks;
        failedListener = b.failedListener;
    }

    public synchronized void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        final int current = ++attempt;
        mainHandler.post(() -> finishConnect(current));
    }

    private void finishConnect(int current) {
        ConnectionResult failure = null;
        synchronized (this) {
            if (current != attempt || !connecting) {
                return;
            }
            connecting = false;
            Account[] accounts = deviceAccounts();
            if (accounts.length == 0 || (mustChoose && accounts.length > 1)) {
                mustChoose = false;
                Intent chooser = new Intent(ACTION_CHOOSE_ACCOUNT)
                        .putExtra(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
                failure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, chooser);
            } else {
                String chosen = accounts[0].name;
                for (Account account : accounts) {
                    if (account.name.equals(accountName)) {
                        chosen = account.name;
                    }
                }
                accountName = chosen;
                connected = true;
            }
        }
        if (failure != null) {
            failedListener.onConnectionFailed(failure);
        } else {
            callbacks.onConnected(null);
        }
    }

    public synchronized void disconnect() {
        connected = false;
        connecting = false;
        attempt++;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * With exactly one device account and a live connection, that account stays chosen and the
     * client stays connected. Otherwise the connection is dropped and a reconnect is started.
     */
    public void clearDefaultAccountAndReconnect() {
        synchronized (this) {
            Account[] accounts = deviceAccounts();
            if (connected && accounts.length == 1) {
                accountName = accounts[0].name;
                return;
            }
            accountName = null;
            mustChoose = true;
            disconnect();
        }
        connect();
    }

    /** Stand-in plumbing for Plus.AccountApi: the chosen account, or null when not connected. */
    public String connectedAccountName() {
        return connected ? accountName : null;
    }

    private Account[] deviceAccounts() {
        return AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
    }
}
