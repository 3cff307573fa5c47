/*
 * Screen for activating a stored token with a 12-digit code that is typed in or obtained by
 * scanning. onCreate runs TokenStore.init, bindViews, setupListeners and loadTokenFromIntent in
 * that order. The views must exist before listeners and text are set, the watcher must exist
 * before updateInput swaps it out, and the store must be initialised before tokens load.
 * Submitting verifies the code against the token's title, saves either a cleared code or a
 * generated seed into the token's slot in the stored list, and on success opens MainActivity.
 */
package com.lanriza.union.token.Activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.token.TokenHelper;
import com.google.zxing.activity.CaptureActivity;
import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.R;
import com.lanriza.union.token.store.TokenStore;
import com.lanriza.union.token.ui.TokenListFragment;
import com.lanriza.union.util.KeyboardUtils;
import com.lanriza.union.util.LogUtils;
import com.lanriza.union.util.PermissionUtils;

import java.util.ArrayList;

public class ActiveTokenActivity extends BaseActivity implements View.OnClickListener {



    // UI 控件
    TextView nameView;
    private TextView issuerView;
    /**
     * 验证码输入框
     */
    EditText codeInput;
    private ImageView clearIcon;
    private Button submitButton;

    Token token;
    // Token 生成器
    TokenHelper tokenGenerator;
    /**
     * Full list loaded from TokenStore; on submit, the token's own slot is replaced and the list
     * is saved back.
     */
    ArrayList<Token> tokens;


    /**
     * Caret position set by formatCode and applied by updateInput, so it is meaningful only right
     * after a formatCode call.
     */
    private int cursorPosition;
    private TextWatcher textWatcher;

    /**
     * A message with what == 0 starts the scanner for this token in "active" mode and closes this
     * screen, as the pre-M scan branch of onClick does.
     */
    Handler handler = new ScanHandler();


    private class ScanHandler extends Handler {
        private ScanHandler() {}

        @Override
        public void handleMessage(Message message) {
            if (0 == message.what) {
                Intent scanIntent = new Intent(ActiveTokenActivity.this, CaptureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("token", token);
                bundle.putString("add_or_active", "active");
                scanIntent.putExtras(bundle);
                startActivity(scanIntent);
                finish();
            }
        }
    }


    /**
     * 将输入内容格式化并显示到输入框，同时更新图标状态
     *
     * @param editText 目标输入框
     * @param rawInput 原始输入内容
     */
    final void updateInput(EditText editText, String rawInput) {
        // The watcher is removed around setText so that writing the formatted text does not
        // trigger it again.
        editText.removeTextChangedListener(this.textWatcher);
        String formatted = formatCode(rawInput);
        editText.setText(formatted);
        // Empty text puts the caret at 0 and switches the icon to scan mode; onClick reads the tag
        // to choose between clearing and scanning.
        int cursor = 0;
        if (formatted.length() > 0) {
            this.clearIcon.setImageResource(R.drawable.ic_76_clear);
            this.clearIcon.setTag("delete");
            cursor = this.cursorPosition;
        } else {
            this.clearIcon.setImageResource(R.drawable.ic_76_scan_gray);
            this.clearIcon.setTag("");
        }
        editText.setSelection(cursor);
        editText.addTextChangedListener(this.textWatcher);
    }
    /**
     * 启用一个令牌
     * @param input 验证码输入
     */
    private void activateToken(String input) {
        LogUtils.error("---------------" + this.token.getExtra());
        // The slot index is what remains of the token's extra after "token_key" is removed; for
        // example, "token_key3" gives 3. It must parse as an int.
        int index = Integer.parseInt(this.token.getExtra().replace("token_key", ""));
        // The serial used for verification is the title shown by loadTokenFromIntent.
        String serialNumber = this.nameView.getText().toString();
        if (input.length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.verify_null),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A failed check clears the token's stored code and saves the whole list before returning.
        if (!this.tokenGenerator.verifyToken(serialNumber, input)) {
            Toast.makeText(this, getResources().getString(R.string.verifyToken_error),
                    Toast.LENGTH_SHORT).show();
            //未激活
            this.token.setCode("");
            this.tokens.set(index, this.token);
            TokenStore.updateToken(this.tokens, index);
            return;
        }
        //激活
        String tokenValue = this.tokenGenerator.generateWorkToken(serialNumber, input);
        this.token.setSeed(tokenValue);
        this.tokens.set(index, this.token);
        TokenStore.updateToken(this.tokens, index);
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("active_success", true);
        startActivity(mainIntent);
        finish();
    }

    /**
     * 格式化输入的令牌码，自动插入分隔符并限制最大长度
     * @param text 原始输入文本
     * @return 格式化后的字符串
     */
    private String formatCode(String text) {
        String cleaned  = text.replaceAll("-", "").replaceAll("\t", "").trim();   // 去除已有的分隔符（横杠和制表符）
        // An 18-character template: digits land at 0-3, 7-10 and 14-17, with dashes at 5 and 12
        // and tabs everywhere else.
        char[] result = {'\t', '\t', '\t', '\t', '\t', '-', '\t', '\t', '\t',
                '\t', '\t', '\t', '-', '\t', '\t', '\t', '\t', '\t'};
        if (cleaned .length() == 0) { // 如果输入为空
            cursorPosition = 0;
            submitButton.setEnabled(false);
            return "";
        }
        if (cleaned .length() < 12) {// 长度小于12位时禁用提交按钮
            submitButton.setEnabled(false);
        } else if (cleaned .length() > 12) {// 长度超过12位时截取显示（最大18）
            // Returned unformatted, so the button state keeps its previous value.
            cursorPosition = Math.min(text.length(), 18);
            // The cut is taken from the raw text, separators included, keeping at most 18
            // characters.
            return text.substring(0, cursorPosition);
        } else if (cleaned .length() == 12) {// 长度正好12位时启用提交按钮
            submitButton.setEnabled(true);
        }
        // 填充格式化字符数组
        char[] chars = cleaned .toCharArray();
        // Example: "123456789012" gives "1234", tab, "-", tab, "5678", tab, "-", tab, "9012", with
        // the caret at 11 + 7 = 18, the end.
        if (cleaned .length() > 8) {
            for (int i = 0; i < cleaned .length(); i++) {
                if (i < 4) {
                    result[i] = chars[i];
                } else if (i < 8) {
                    result[i + 3] = chars[i];
                } else {
                    result[i + 6] = chars[i];
                    cursorPosition = i + 7; // 更新光标位置
                }
            }
        } else if (cleaned .length() > 4) {
            for (int i = 0; i < cleaned .length(); i++) {
                if (i < 4) {
                    result[i] = chars[i];
                } else {
                    result[i + 3] = chars[i];
                    cursorPosition = i + 4;
                }
            }
        } else {
            for (int i = 0; i < cleaned .length(); i++) {
                result[i] = chars[i];
                cursorPosition = i + 1;
            }
        }
        return String.valueOf(result);
    }

    private void loadTokenFromIntent() {
        this.tokens = TokenStore.loadTokens();
        tokenGenerator = new TokenHelper(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        // Without extras or a token, the screen throws IllegalStateException, since there is
        // nothing to activate.
        if (extras == null) {
            throw new IllegalStateException("令牌数据异常");
        }
        this.token = (Token) extras.getSerializable("token");
        if (this.token == null) {
            throw new IllegalStateException("令牌数据异常");
        }
        this.nameView.setText(this.token.getTitle());
        this.issuerView.setText(this.token.getIssuer());
        //预填码
        if (this.token.getCode() != null && this.token.getCode().length() != 0) {
            updateInput(this.codeInput, this.token.getCode());
        }
    }
    private void setupListeners() {
        this.textWatcher = new TokenCodeWatcher(this);
        this.codeInput.addTextChangedListener(this.textWatcher);
        this.codeInput.setOnClickListener(this);
        this.clearIcon.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
    }
    private void bindViews() {
        this.nameView = findViewById(R.id.serial_name);
        this.issuerView = findViewById(R.id.serial_issuer);
        this.codeInput = findViewById(R.id.token_input);
        this.clearIcon = findViewById(R.id.clear_or_scan);
        this.submitButton = findViewById(R.id.submit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_left);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new ReturnToMainListener(this));
        this.codeInput.setFocusable(true);
        this.codeInput.setFocusableInTouchMode(true);
        this.codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.codeInput.setSingleLine();
        // Digits only, a single line, and at most 19 characters.
        this.codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
    }
    @Override
    public Intent createGestureIntent() {
        // Carries the current input and the token to the gesture screen.
        Intent intent = new Intent(this, GestureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("active_code", this.codeInput.getText().toString());
        bundle.putSerializable("token", this.token);
        intent.putExtras(bundle);
        return intent;
    }


    /**
     * 点击事件分发
     * @param view 点击的控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_or_scan:
                String tagStr = (String) view.getTag();
                // With text present the icon clears it; otherwise it starts scanning.
                if ("delete".equals(tagStr)) {
                    updateInput(this.codeInput, "");
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionUtils permissionUtils = PermissionUtils.of(new String[]{Manifest.permission_group.CAMERA});
                    permissionUtils.setCallback(new ActivePermissionResultCallback(this));
                    permissionUtils.setRationaleListener(new ActiveRationaleListener(this));
                    permissionUtils.setCreateListener(new ActivePermissionCallback(this));
                    permissionUtils.request();
                } else if (TokenListFragment.isCameraAvailable()) {
                    Intent scanIntent = new Intent(this, CaptureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("token", token);
                    bundle.putString("add_or_active", "active");
                    scanIntent.putExtras(bundle);
                    startActivity(scanIntent);
                    finish();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.camera_error), Toast.LENGTH_SHORT).show();
                    Intent backIntent = new Intent(this, ActiveTokenActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("token", token);
                    backIntent.putExtras(bundle);
                    startActivity(backIntent);
                }

                break;
            case R.id.token_input:
                // Reformats the current text, which also puts the caret right after the last
                // digit.
                updateInput(this.codeInput, this.codeInput.getText().toString());
                break;

            case R.id.submit:
                KeyboardUtils.hideKeyboard(this.codeInput);
                String input = this.codeInput.getText().toString();
                // The tabs and dashes added by formatCode are stripped, so activateToken receives
                // bare digits.
                activateToken(input.replace("\t", "").replace("-",""));
                break;

        }

    }

    /**
     * 创建完成
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_active_token);
        TokenStore.init(getApplicationContext());
        bindViews();
        setupListeners();
        loadTokenFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
