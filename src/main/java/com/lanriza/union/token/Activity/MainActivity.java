/*
 * Runs the main screen, where a navigation drawer switches among four fragments that are created
 * only when first needed. It also decodes seed data that arrives through a VIEW intent and uses it
 * to activate a matching stored token. Tab choices from onClick, or from the "fragment" extra, go
 * into currentTab and then showFragment. Update checks start worker-thread tasks that are given
 * this activity, and UpdateHandler turns message codes 0, 1 and 2 into dialogs or toasts that may
 * lead on to downloadApk. Seed import runs on every onResume through handleIntent, which clears
 * the intent's data after reading it.
 */
package com.lanriza.union.token.Activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriza.union.token.Bean.SeedInfo;
import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.R;
import com.lanriza.union.token.ui.GestureSettingsFragment;
import com.lanriza.union.token.ui.HelperFragment;
import com.lanriza.union.token.ui.HomeFragment;
import com.lanriza.union.token.ui.TokenListFragment;
import com.lanriza.union.token.store.DialogFactory;
import com.lanriza.union.token.store.TokenStore;
import com.lanriza.union.util.AppInfoUtils;
import com.lanriza.union.util.DisplayUtils;
import com.lanriza.union.util.FileUtils;
import com.lanriza.union.util.FontUtil;
import com.lanriza.union.util.JsonUtils;
import com.lanriza.union.util.SeedCipher;
import com.lanriza.union.util.StringUtils;

import app.store.BasePrefs;
import app.token.TokenHelper;
import app.util.LogUtil;
import app.util.NetworkChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity  implements View.OnClickListener{
  private NavigationView navigationView;
  DrawerLayout drawerLayout;
  private Toolbar toolbar;
  private TextView titleView;
  Context context;
  /**
   * Indexed by tab: 0 token list, 1 home, 2 helper, 3 gesture settings; a slot stays null until
   * showFragment first visits that tab.
   */
  private Fragment[] fragments = new Fragment[4];
  /**
   * The fragment that showFragment hides before it shows another one; it is null only before the
   * first call.
   */
  private Fragment currentFragment;
  private int currentTab = 0;
  UpdateHandler updateHandler;
  BasePrefs preferences;
  /**
   * Created in onCreate only when "first_login" is empty; otherwise activateToken creates it the
   * first time it is needed.
   */
  TokenHelper activationManager;
  String inputCode = null;
  String hasSelection = null;
  String pendingToken = null;
  
    /**
     * Returns the position of the first stored token whose title equals the given id and whose
     * status is 1, or -1 when the list is empty, the id is null or empty, or nothing matches. The
     * list is reloaded from TokenStore on each call, and activateToken reloads it again and reuses
     * this index. The index is therefore only valid while loadTokens keeps returning tokens in the
     * same order.
     */
    private int findTokenIndex(String title) {
    List<Token> localTokenList = TokenStore.loadTokens();
    if (localTokenList.size() == 0 || title == null || title.length() == 0) return -1;

    for (int i = 0;i < localTokenList.size(); i++) {
      Token token = localTokenList.get(i);
      if (title.equals(token.getTitle()) && token.getStatus() == 1) {
        return i;
      }
    }
    return -1;
  }
  
	@Override
    protected void onNewIntent(Intent intent) {
        LogUtil.error("onNewIntent   MainActivety");
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Listens for download-complete broadcasts and unregisters itself on the first one it
     * receives, whichever download that broadcast refers to.
     */
    public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.unregisterReceiver(this);
    }
}  
	@Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
    context = getApplicationContext();
    preferences = new BasePrefs(getApplicationContext());
      
      // The helper is built up front only when "first_login" is stored as an empty value.
      if (preferences.getString("first_login").equals("")) {
          activationManager = new TokenHelper(context);
      }
      TokenStore.init(getApplicationContext());
      setContentView(R.layout.activity_main);
      super.onCreate(savedInstanceState);
      initViews();
      showFragment(currentTab); 
      String isBeta = preferences.getString("isBeta");
      // Only the exact value "true" starts the silent background check; the manual menu check in
      // onClick accepts any value except "false" and the empty value.
      if (isBeta.equals("true")) { //设置中已开启Beta版	
        startBetaCheck();
      }      
	} 
@Override
    protected void onResume() {
        // This runs on every resume, including the first, so a seed URI delivered at launch or
        // through onNewIntent gets handled here.
        handleIntent();
        super.onResume();
    }
	@Override
	public Intent createGestureIntent() {
		Intent intent = new Intent(MainActivity.this, GestureActivity.class);
    if (getIntent().getData() != null)
      intent.setData(getIntent().getData());
        Bundle pageParameter = new Bundle();
        pageParameter.putInt("fragment", currentTab);
        intent.putExtras(pageParameter);
		return intent;
	}
    /**
     * Besides binding the views, this creates updateHandler on the main thread and reads the
     * launch extras. It returns early when there are no extras, which leaves currentTab at 0.
     */
    private void initViews() {
        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.tv_center);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.icon_menu);
        setSupportActionBar(toolbar);
    
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.icon_more));
        toolbar.setNavigationOnClickListener(new NavigationIconClickListener(this));
        updateHandler = new UpdateHandler(this);
        setupNavigationMenu();
        
        Bundle bundle = getIntent().getExtras();  
        if (bundle == null) return;

        currentTab = bundle.getInt("fragment");  
        boolean activeSuccess = getIntent().getBooleanExtra("active_success", false);
        if (activeSuccess) {
            // The flag is cleared on the intent before the dialog is shown, so later reads of this
            // intent see false and the "new token added" dialog is not shown again from it.
            getIntent().putExtra("active_success", false);
            DialogFactory.createInfoDialog(this, getResources().getString(R.string.dialog_added_new_token), null);
        }
    } 
    /**
     * Adds the version footer at the bottom of the drawer and the custom menu-item view above it.
     * It then routes every menu item's click to this activity's onClick.
     */
    private void setupNavigationMenu() {
        navigationView.setItemIconTintList(null);
        ColorStateList csl=getBaseContext().getResources().getColorStateList(R.color.menu_item_text_color);
        navigationView.setItemTextColor(csl);
        View footerView = View.inflate(this, R.layout.effect_version_view, null);
        TextView versionView = footerView.findViewById(R.id.versionName);
        versionView.setText("V" + AppInfoUtils.getVersionName(context));
        FontUtil.measure(versionView);
        FrameLayout.LayoutParams bottomLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
                bottomLP.gravity = Gravity.CENTER | Gravity.BOTTOM;
                navigationView.addView(footerView, bottomLP); //add version footer view

        View headerView = View.inflate(this, R.layout.effect_menu_header_menu_items, null);
        FrameLayout.LayoutParams topLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // keep the menu items between the drawer header and the version footer
        View separator = ((ViewGroup) navigationView.getHeaderView(0)).getChildAt(0);
        FontUtil.measure(separator);
        topLP.topMargin = separator.getMeasuredHeight() + 50;   
        topLP.bottomMargin = versionView.getMeasuredHeight() + 15;  
        navigationView.addView(headerView, topLP); //add menu item view

        headerView.findViewById(R.id.menu_item_token_list).setOnClickListener(this);
        headerView.findViewById(R.id.menu_item_set_gesture).setOnClickListener(this);
        headerView.findViewById(R.id.menu_item_check_update).setOnClickListener(this);
        headerView.findViewById(R.id.menu_item_home).setOnClickListener(this);
        headerView.findViewById(R.id.menu_item_helper).setOnClickListener(this);
        headerView.findViewById(R.id.menu_item_privacy_policy).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.menu_item_token_list:
        		currentTab = 0;
        		showFragment(currentTab);
        		break;
        	case R.id.menu_item_home:
        		currentTab = 1;
        		showFragment(currentTab);
        		break;
        	case R.id.menu_item_helper:
        		currentTab = 2;
        		showFragment(currentTab);
        		break;
        	case R.id.menu_item_set_gesture:
         		currentTab = 3;
        		showFragment(currentTab);
        		break;
        	case R.id.menu_item_privacy_policy:
                	openPrivacyPolicy();
        		break;
            case R.id.menu_item_check_update:
                String isBeta = preferences.getString("isBeta");
                // "true" or any other value except "false" and the empty value runs the manual
                // check; otherwise the user is asked first through showConfirmDialog.
                if (!isBeta.equals("false") && !isBeta.equals("")) {
                    checkForUpdate();
                } else
                    showConfirmDialog();
                break;
            default:
                return;
    	}
        
        drawerLayout.closeDrawer(Gravity.LEFT);
	}   

	/**
	 * Enlarges the tips text to 1.2× and shows a confirm/cancel dialog whose confirm button is
	 * handled by BetaConfirmListener.
	 */
	public void showConfirmDialog(){
		String alert = getResources().getString(R.string.dialog_beta_version_tips);
        String confirm = getResources().getString(R.string.dialog_confirm_positive_button_txt);
        String cancel = getResources().getString(R.string.dialog_confirm_cancle);
        SpannableString msg = new SpannableString(alert);
		// The span ends at length - 1, which is exclusive, so every character except the last is
		// enlarged; a 10-character message gets characters 0–8 enlarged.
		msg.setSpan(new RelativeSizeSpan(1.2f), 0, alert.length() - 1,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		DialogFactory.createNamedMessageDialog(this, msg, confirm, new BetaConfirmListener(this), cancel);
	}
    /**
     * Runs the manual version check on a new thread, so its network work stays off the main
     * thread.
     */
    final void checkUpdate() {
       new Thread(new VersionCheckTask(this)).start();
    }
    public void checkUpdateInBackground() {
        new Thread(new BackgroundVersionCheckTask(this)).start();

    }
    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * creates it. Because initViews creates it on the main thread, the dialogs and toasts in
     * handleMessage run there.
     */
    class UpdateHandler extends Handler {
        final MainActivity mainActivity;
        private UpdateHandler(MainActivity activity) {
            super();
            mainActivity = activity;
        }
 
        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = mainActivity;
            int versionCode;
            String versionName;
            String updateContent;
            String appName;
            int messageId;
            Bundle bundle;
            // Code 0 is the silent beta check and never shows a toast. Code 1 is the manual check.
            // Code 2 reports a failed check. Any other code is ignored.
            switch (msg.what) {
                case 0:
                    bundle = msg.getData();
                    versionName = bundle.getString("versionName");
                    // The version strings in the bundle must be decimal integers, or
                    // Integer.parseInt throws NumberFormatException.
                    versionCode = Integer.parseInt(bundle.getString("versionCode"));
                    updateContent = bundle.getString("updateContent");
                    appName = bundle.getString("appName");
                    // Example: with 12 installed and 15 offered, the dialog appears only if
                    // "isBeta" is still "true"; with 15 installed nothing is shown.
                    if (Integer.parseInt(AppInfoUtils.getVersionCode(activity)) < versionCode
                            && preferences.getString("isBeta").equals("true")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(activity.getString(R.string.dialog_title_latest_version) + "V" + versionName)
                                .setMessage("\n" + updateContent + "\n" + activity.getString(R.string.dialog_confirm_to_beta_checked))
                                .setCancelable(false)
                                .setPositiveButton(activity.getString(R.string.dialog_confirm_positive_button_txt), null)
                                .setNegativeButton(activity.getString(R.string.neg_btn_label), null)
                                .setPositiveButton(activity.getString(R.string.dialog_confirm_positive_button_txt), 
                                        new BetaEnableCheckedListener(this, appName, versionName))
                                .setNegativeButton(activity.getString(R.string.neg_btn_label), 
                                        new BetaOffListener(this));
                        builder.show();
                    }
                    return;
                case 1:
                    // A network type of 0 is treated as no connection, and the method falls
                    // through to the shared toast with the network message.
                    if (NetworkChecker.getNetworkType(activity)==0) {
                        messageId = R.string.network_unavailable_txt;
                        break;
                    }
                    bundle = msg.getData();
                    versionCode = Integer.parseInt(bundle.getString("versionCode"));
                    versionName = bundle.getString("versionName");
                    updateContent = bundle.getString("updateContent");
                    appName = bundle.getString("appName");
                    // When the offered code is not higher than the installed one, the method falls
                    // through to the "newest version" toast instead of showing a dialog.
                    if (Integer.parseInt(AppInfoUtils.getVersionCode(activity)) < versionCode) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(activity.getString(R.string.dialog_title_latest_version))
                                .setMessage("\n" + updateContent + "\n" + activity.getString(R.string.dialog_confirm_upgrade))
                                .setPositiveButton(activity.getString(R.string.dialog_confirm_positive_button_txt),
                                        new BetaEnableListener(this, appName, versionName))
                                .setNegativeButton(activity.getString(R.string.neg_btn_label), new BetaOffDialogListener(this));
                        builder.show();
                        return;
                    }
                    messageId = R.string.newest_version;
                    break;
                case 2:
                    messageId = R.string.failed_to_check_update;
                    break;
                default:
                    return;
            }
            // Shared ending for the cases that break out of the switch: no network, already up to
            // date, or a failed check.
            Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Checks connectivity first so that no worker thread starts when there is no network. Any
     * exception thrown while starting the thread is printed and swallowed.
     */
    public void checkForUpdate() {
        if (NetworkChecker.getNetworkType(context)==0) {
            Toast.makeText(context, getString(R.string.network_unavailable_txt), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            checkUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void startBetaCheck() {
        checkUpdateInBackground();
    }

    private void openPrivacyPolicy() {
        // The Chinese policy page is chosen only when the language code is exactly "zh"; every
        // other locale gets the English page.
        String language = Locale.getDefault().getLanguage();
        Uri uri = Uri.parse(language.equals("zh") ? "https://www.vendor.example/UnionToken/UnionToken20191115.htm" :
                "https://www.vendor.example/UnionToken/User-Privacy-Policy.htm");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    /**
     * Tab values outside 0–3 leave the title unchanged.
     */
    private void updateTitle(int current) {
        if (current == 0) {
            titleView.setText(getResources().getString(R.string.token_From_active));
        } else if (current == 1) {
            titleView.setText(getResources().getString(R.string.app_name));
        } else if (current == 2) {
            titleView.setText(getResources().getString(R.string.title_helper));
        } else if (current == 3) {
            titleView.setText(getResources().getString(R.string.token_gesture_settings));
        }
    }
    /**
     * The tab must be 0–3, or the array access throws. A fragment is created and added on its
     * first visit. Later visits hide the current fragment and show the stored one, all in one
     * transaction.
     */
    final void showFragment(int tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fragments[tab] == null) {
            switch (tab) {
                case 0:
                    fragments[tab] = new TokenListFragment();
                    break;
                case 1:
                    fragments[tab] = new HomeFragment();
                    break;
                case 2:
                    fragments[tab] = new HelperFragment();
                    break;
                case 3:
                    fragments[tab] = new GestureSettingsFragment();
            	default:
            		break;
            }
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.add(R.id.fragment_container, fragments[tab]);
            updateTitle(tab);
            currentFragment = fragments[tab];
        }
        // On a first visit this is false, because the add is still pending until commit, so only
        // one branch runs. Re-selecting the visible tab hides and shows the same fragment in one
        // transaction, so it stays visible.
        if (fragments[tab].isAdded()) {
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.show(fragments[tab]);
            updateTitle(tab);
            currentFragment = fragments[tab];
        }
        ft.commit();  
    } 

    private void handleIntent() {
    // Returns when the intent is not a VIEW and carries no data, or when it is a VIEW and
    // checkGestureLock() reports true.
    Intent intent = getIntent(); // 获取已有的intent对象  
    String action = intent.getAction();  
    Uri data = intent.getData();
    // The read-URI grant flag is added before any early return, so every path leaves it set on the
    // intent.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    if (!Intent.ACTION_VIEW.equals(action) && data == null) return;

    if (Intent.ACTION_VIEW.equals(action) && checkGestureLock()) return;

    if (data == null) return;
    // The token list tab is shown before parsing, so the import result appears over that list.
    showFragment(0);
    String rawContent = "";
    String path = Uri.decode(data.getEncodedPath());
    LogUtil.error(path);
    String scheme = data.getScheme();
        LogUtil.error("scheme:" + scheme);
    boolean fromProtocol = true;
    String errorTip;
    // For the protocol scheme the URI string itself is the payload. Any other scheme has its
    // content read through readUriContent, which returns "" for non-content URIs. Each source has
    // its own error text.
    if (scheme.contains("uniontokenprotocol")) {
      rawContent = data.toString();
      errorTip = getResources().getString(R.string.toast_importdata_reget);
    } else {
      rawContent = readUriContent(data);
      errorTip = getResources().getString(R.string.toast_importdata_notvalid);
      fromProtocol = false;
    }

    // The data is cleared before parsing, so the next onResume does not import the same URI again,
    // even if the import fails.
    intent.setData(null);
    if (!StringUtils.isEmpty(rawContent)) {
      SeedInfo seed = null;
      try {
        // The payload is read as a URI whose "seedFile" query value has CR/LF removed and is then
        // decoded by SeedCipher. The decoded text is parsed as JSON into SeedInfo. A missing
        // parameter or any decode or parse failure leaves seed null.
        Uri uri = Uri.parse(rawContent);
        String seedFile = uri.getQueryParameter("seedFile");
        seedFile = seedFile.replace("\r", "");
        seedFile = seedFile.replace("\n", "");
        String decodedText = new String(SeedCipher.getInstance().decode(seedFile));
        seed = JsonUtils.parseJson(decodedText, SeedInfo.class);
      } catch (Exception ex) {
        // unreadable content ends in the error toast below
        seed = null;
      }
      if (seed != null && !seed.isEmpty()) {
        // A seed that parses but is not alive gets a source-specific toast and stops here without
        // any activation attempt.
        if (!seed.isAlive()) {
        if (fromProtocol) Toast.makeText(context, getResources().getString(R.string.toast_importdata_err3), Toast.LENGTH_SHORT).show();
        else Toast.makeText(context, getResources().getString(R.string.toast_importdata_err4), Toast.LENGTH_SHORT).show();
          return;
        }

        handleSeed(seed);
        return;
      }
    }
    // This error toast is reached when the content is empty, could not be parsed, or parsed to an
    // empty seed.
    Toast.makeText(this, errorTip, Toast.LENGTH_SHORT).show();
}
  
  private String readUriContent(Uri uri) {
    if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return "";
    InputStream in = null;
    try {
      in = getContentResolver().openInputStream(uri);
      if (in == null) return "";
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      return new String(out.toByteArray(), "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  /**
   * Only a seed whose token id matches the title of a stored token with status 1 goes on to
   * activation; any other seed gets the invalid-data toast.
   */
  private void handleSeed(SeedInfo seed) {
    int index = findTokenIndex(seed.getTokenID());
    if (index >= 0) {
      activateToken(seed, index);
    } else {
          //不属于该设备的时间种子，直接提醒无效
            Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_importdata_invalid), Toast.LENGTH_SHORT).show();          
    }
  }
  
  /**
   * Builds the activation code from two parts: the result of xorHex on the seed's code and the
   * local token title, followed by the seed code from character 8 onward. Example: for the code
   * "AAAAAAAABBBB" the tail is "BBBB". The seed code needs at least 8 characters, or substring
   * throws. The confirmation dialog opens only when verifyToken accepts the code.
   */
  private void activateToken(SeedInfo seed, int index) {
        ArrayList<Token> localTokenList = TokenStore.loadTokens();    
        Token localToken = localTokenList.get(index);
        String tokenId = localToken.getTitle();
        String encryptedStr = seed.getActiveCode();
        String decryptedStr = StringUtils.xorHex(encryptedStr, tokenId);
        String activeCodeTail = encryptedStr.substring(8);
        String activeCode = decryptedStr + activeCodeTail;
        if (activationManager == null) activationManager = new TokenHelper(context);
        if (activeCode.length() == 0) {
            String toastStr = getResources().getString(R.string.time_seed_parse_failure);
            Toast.makeText(MainActivity.this, toastStr, Toast.LENGTH_SHORT).show();
        } else if (activationManager.verifyToken(tokenId, activeCode)) {
            showActivateDialog(tokenId, new TokenUpdateListener(this, tokenId, activeCode, localToken, localTokenList, index));
        } else
            Toast.makeText(MainActivity.this, getResources().getString(R.string.active_fail_txt), Toast.LENGTH_SHORT).show();                        
  }
  /**
   * The token id needs at least 8 characters; its first eight are appended as "1234-5678" for the
   * id "12345678". The confirm button runs onActiveSuccess through DismissClickListener, and
   * cancel only goes through DismissDialogListener.
   */
  private void showActivateDialog(String tokenId, View.OnClickListener onActiveSuccess) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View content = View.inflate(this, R.layout.confirm_active_dialog, null);
    TextView tagView = content.findViewById(R.id.token_id_group);
    tagView.append(tokenId.substring(0, 4) + "-" + tokenId.substring(4, 8));
    builder.setView(content);
    final AlertDialog dialog = builder.create();
    //确定添加
    content.findViewById(R.id.ensure_active).setOnClickListener(new DismissClickListener(this, dialog, onActiveSuccess));
    //取消添加
    content.findViewById(R.id.ensure_cancel).setOnClickListener(new DismissDialogListener(this, dialog));
    dialog.show();
    // The size is set after show(), once the dialog's window exists; the width is 75% of the
    // display, so 810 px on a 1080 px screen.
    dialog.getWindow().setLayout((int) (DisplayUtils.getDisplayWidth(MainActivity.this) * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
    dialog.getWindow().setBackgroundDrawableResource(R.drawable.select_dialog_bg);
  }
    static void startDownload(MainActivity activity, String url, String versionName) {
        activity.downloadApk(url, versionName);
    }
    /**
     * Queues the APK in this app's external Downloads folder under a fixed file name, over Wi-Fi
     * or mobile data, with a notification on completion. A DownloadReceiver is registered before
     * the download is queued. The id from enqueue is saved under "reference" in the "uniontoken"
     * preferences, and commit() writes it synchronously.
     */
    void downloadApk(String url, String versionName) {
        Uri uri = Uri.parse(url);
        DownloadManager downloadManager = null;
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(MainActivity.this, Environment.DIRECTORY_DOWNLOADS, "UnionToken-release.apk");
        request.setTitle("UnionToken-V" + versionName);
        request.setDescription(getString(R.string.new_download_title));
        request.setMimeType("application/vnd.android.package-archive");
        request.setVisibleInDownloadsUi(true);
        // get DownloadManager
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        BroadcastReceiver receiver = new DownloadReceiver();
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        SharedPreferences sharedPreferences = getSharedPreferences("uniontoken", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long reference = downloadManager.enqueue(request);
        editor.putLong("reference", reference);
        editor.commit();
    }
    /**
     * Maps a content URI to a file path by finding the installed provider whose authority matches
     * it. If that provider is a FileProvider, reflection calls its path strategy's getFileForUri.
     * The method returns null when nothing matches, when the provider is not a FileProvider, or on
     * any error, including a URI with no authority.
     */
    public static String getFilePathFromUri(final Context context, final Uri uri) {
    try {
      List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
      if (packInfos != null) {
        String metaKey = FileProvider.class.getName();
        for (PackageInfo info : packInfos) {
          ProviderInfo[] providers = info.providers;
          if (providers != null) {
            for (ProviderInfo provider : providers) {
              if (uri.getAuthority().equals(provider.authority)) {
                if (provider.name.equalsIgnoreCase(metaKey)) {
                  try {
                    Method method = FileProvider.class.getDeclaredMethod("getPathStrategy", new Class[] {android.content.Context.class, String.class});
                    method.setAccessible(true);
                    Object strategy = method.invoke(null, new Object[] { context, uri.getAuthority() });
                    if (strategy != null) {
                      String pathStrategyStringClass = FileProvider.class.getName() + "$PathStrategy";
                      System.out.println("----PathStrategyStringClass:" + pathStrategyStringClass);
                      Class<?> pathStrategyClazz = Class.forName(pathStrategyStringClass);
                      Method pathStrategy_getFileForUriMethod = pathStrategyClazz.getDeclaredMethod("getFileForUri", Uri.class);
                      pathStrategy_getFileForUriMethod.setAccessible(true);
                      Object resultObject = pathStrategy_getFileForUriMethod.invoke(strategy, uri);
                      if (resultObject instanceof File) {
                        return ((File) resultObject).getAbsolutePath();
                      }
                    }
                  } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                  } catch (InvocationTargetException e) {
                    e.printStackTrace();
                  } catch (IllegalAccessException e) {
                    e.printStackTrace();
                  } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                  }
                }
                // Only the first provider with a matching authority in each package is examined;
                // the search then moves on to the next package.
                break;
              }
            }
          }
        }
      }      
      return null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
