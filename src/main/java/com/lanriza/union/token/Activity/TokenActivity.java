/*
 * Shows one token's current code and keeps it up to date. onCreate keeps only seeded tokens, picks
 * one by the "token_index" extra and reads an optional challenge code; with no seeded token it
 * opens MainActivity instead. While the screen is resumed, RefreshTask calls refresh every second
 * on the main looper. refresh regenerates the code when the 60-second counter advances and updates
 * the countdown bar. Time sync and, in beta mode, a silent update check run on their own threads,
 * and the update result comes back through TokenUpdateHandler. The gesture screen receives the
 * same index and challenge code.
 */
package com.lanriza.union.token.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.R;
import com.lanriza.union.token.store.DialogFactory;
import com.lanriza.union.token.store.TokenStore;
import com.lanriza.union.token.view.ProgressBar;
import com.lanriza.union.token.view.TokenPopupWindow;
import com.lanriza.union.util.AppInfoUtils;
import com.lanriza.union.util.StringUtils;

import app.store.BasePrefs;
import app.token.TokenHelper;

import java.util.ArrayList;

/**
 * Shows the dynamic password of one seeded token, renewed every 60 s step.
 */
public class TokenActivity extends BaseActivity {
    Context appContext;
    BasePrefs settings;
    AlertDialog dialog;
    ArrayList<Token> tokens = new ArrayList<>();
    /**
     * Position in tokens, forced into the range 0 to size - 1 by onCreate.
     */
    int tokenIndex;
    TextView accountView;
    TextView nameView;
    String secretKey;
    String challengeCode;
    /**
     * Set to force a new code on the next tick, even within the same 60-second step; refresh
     * clears it.
     */
    boolean refreshPending;
    private View tokenItem;
    private TextView codeView;
    private ProgressBar progressBar;
    private TokenHelper tokenHelper;
    /**
     * Starts at -1 so that the first refresh always computes a code, since the clock gives a
     * positive counter.
     */
    private int lastCounter = -1;
    /**
     * Bound to the main looper, so refresh can change views directly.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTask = new RefreshTask();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        settings = new BasePrefs(appContext);
        tokenHelper = new TokenHelper(appContext);
        TokenStore.init(appContext);
        // Only tokens with a seed, as the token list counts them for "token_index".
        for (Token tk : TokenStore.loadTokens()) {
            if (tk.getSeed() != null && tk.getSeed().length() > 0)
                tokens.add(tk);
        }
        if (tokens.size() == 0) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning here skips the layout setup, which needs a token to show.
            return;
        }
        tokenIndex = getIntent().getIntExtra("token_index", 0);
        // An out-of-range extra, such as 5 with three tokens, falls back to the first token.
        if (tokenIndex < 0 || tokenIndex >= tokens.size())
            tokenIndex = 0;
        challengeCode = getIntent().getStringExtra("challengeCode");

        setContentView(R.layout.activity_token);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new OpenMainClickListener(this));
        tokenItem = findViewById(R.id.token_item);
        tokenItem.setOnClickListener(new TokenActivityClickListener(this));
        accountView = findViewById(R.id.token_account);
        nameView = findViewById(R.id.token_name);
        codeView = findViewById(R.id.token_code);
        progressBar = findViewById(R.id.token_progress);
        // Matches the 60-second step that refresh uses.
        progressBar.setMaxCount(60);
        accountView.setText(StringUtils.formatCardNumber(tokens.get(tokenIndex).getTitle()));
        nameView.setText(tokens.get(tokenIndex).getIssuer());
        secretKey = tokens.get(tokenIndex).getSeed();

        new Thread(new TimeSyncTask(this)).start();
        // BetaConfirmListener stores this flag; the check reports what 0 and never reports
        // failures.
        if (settings.getString("isBeta").equals("true"))
            new Thread(new BackgroundVersionCheckTask(this, new TokenUpdateHandler())).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting starts the loop at once; RefreshTask then reposts itself every 1000 ms.
        refreshHandler.post(refreshTask);
    }

    @Override
    protected void onPause() {
        // Removing the pending task stops the loop until onResume posts it again.
        refreshHandler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    public Intent createGestureIntent() {
        Intent intent = new Intent(this, GestureActivity.class);
        intent.putExtra("token_index", tokenIndex);
        intent.putExtra("challengeCode", challengeCode);
        return intent;
    }

    void showTokenPopup() {
        // Anchored below the token item; TokenItemClickListener handles the choice.
        new TokenPopupWindow(this, tokens, new TokenItemClickListener(this)).showAsDropDown(tokenItem);
    }

    void onTokenItemClicked(int position) {
        View content = View.inflate(this, R.layout.dialog_challenge, null);
        dialog = DialogFactory.createViewDialog(this, content);
        EditText input = content.findViewById(R.id.challenge_code);
        // The OK listener gets the chosen position and the challenge input field.
        content.findViewById(R.id.ok_btn).setOnClickListener(new TokenSelectClickListener(this, position, input));
        content.findViewById(R.id.cancel_btn).setOnClickListener(new DismissDialogClickListener(this));
    }

    /**
     * Counter = (now + gap_of_time) / 60 000 ms; the code is recomputed on a new counter or when
     * refreshPending is set, the bar shows the seconds left of the step.
     */
    private void refresh() {
        String gap = settings.getString("gap_of_time");
        // gap_of_time is a millisecond offset added to the clock; an empty value means no offset.
        long now = System.currentTimeMillis() + (gap.length() > 0 ? Long.parseLong(gap) : 0);
        int counter = (int) (now / 60000);
        // Example: now = 125 000 ms gives counter 2 and 5 s into the step, so the bar shows 60 - 5
        // = 55. At 180 000 ms the counter becomes 3 and a new code is made.
        if (counter != lastCounter || refreshPending) {
            lastCounter = counter;
            refreshPending = false;
            codeView.setText(StringUtils.isEmpty(challengeCode) ? tokenHelper.generateCode(secretKey, counter, 6, 0)
                    : tokenHelper.generateCodeWithChallenge(secretKey, counter, 6, challengeCode, 0));
        }
        // The bar runs from 60 at the start of a step down to 1 in its last second.
        progressBar.setCurrentCount(60 - (now / 1000) % 60);
    }

    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            refresh();
            refreshHandler.postDelayed(this, 1000);
        }
    }

    /**
     * Gets the background update check's result (what = 0) and offers the download of a newer
     * version.
     */
    class TokenUpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Both version codes are compared as integers, so an equal or older server version
            // shows nothing.
            if (Integer.parseInt(AppInfoUtils.getVersionCode(TokenActivity.this)) < Integer.parseInt(bundle.getString("versionCode"))) {
                new AlertDialog.Builder(TokenActivity.this)
                        .setTitle(getString(R.string.dialog_title_latest_version) + "V" + bundle.getString("versionName"))
                        .setMessage("\n" + bundle.getString("updateContent") + "\n" + getString(R.string.dialog_confirm_upgrade))
                        .setPositiveButton(getString(R.string.dialog_confirm_positive_button_txt),
                                new DownloadApkClickListener(this, TokenActivity.this))
                        .setNegativeButton(getString(R.string.neg_btn_label), null)
                        .show();
            }
        }
    }
}
