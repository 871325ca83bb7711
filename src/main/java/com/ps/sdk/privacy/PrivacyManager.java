/*
 * Builds a full-screen privacy consent view on an Activity from a PrivacyDialogEntity and reports
 * the user's decision through a PrivacyInfoStatusCallBack. The constructor reads the orientation,
 * wraps the entity in DefaultPrivacyImpl, then inflates and wires the layout and adds it hidden to
 * the Activity's content; showPirvacyView makes it visible. Checkbox changes arrive through
 * onChecked and button clicks through onClick, and both go to the current IUnderstandPirvacy
 * state. NoUnderstoodPrivacy answers with a toast naming the required items until a box is
 * checked, then swaps in UnderstoodPrivacy, which decides the outcome and hides the view.
 * ButtonWrapper styles both buttons as usable or not.
 */
package com.ps.sdk.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ps.sdk.R;
import com.ps.sdk.adapter.SimpleItemAdapter;
import com.ps.sdk.base.utils.LogUtils;
import com.ps.sdk.base.utils.ThreadHelper;
import com.ps.sdk.callback.PrivacyInfoStatusCallBack;
import com.ps.sdk.entity.PrivacyDialogEntity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PrivacyManager implements View.OnClickListener, SimpleItemAdapter.ItemCheckedListener {
  /**
   * Held weakly so this manager does not by itself keep the Activity alive; destoryPrivacyView
   * clears and nulls it.
   */
  private WeakReference<Activity> mActivityRef;

  private IPrivacy mIPrivay = null;
  private PrivacyInfoStatusCallBack mCallBack;
  private TextView mTvTitle;
  private Button mBtnDeny;
  private Button mBtnAgree;
  private ListView items;
  private TextView subTitle;
  private TextView mTvExplain;
  private View privacyRootView;
  private LinearLayout loadingRl;
  private Button mBtnCon;
  private LinearLayout mPrivayDef;
  private LinearLayout mPrivaySubView;
  /**
   * Stays true unless the Activity reports landscape; only in landscape are the continue button
   * and the two sub panels looked up and wired.
   */
  private boolean screenPort = true;

  private ButtonWrapper mBtnDenyWrap;
  private ButtonWrapper mBtnAllowWrap;

  // state的切换通过判断内容变化
  private IUnderstandPirvacy mIUnderstandPirvacy;
  PrivacyDialogEntity dialogEntity;
  /**
   * Maps item position to its last checked state; a position that was never reported is missing,
   * which the deny-button check treats as not checked.
   */
  Map<Integer, Boolean> checkedResult = new HashMap<>();

  public PrivacyManager(Activity activity, PrivacyDialogEntity entity, PrivacyInfoStatusCallBack callBack) {
    this.mActivityRef = new WeakReference<>(activity);
    // An orientation that is neither landscape nor portrait keeps the portrait default.
    int ori = activity.getResources().getConfiguration().orientation;
    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
      screenPort = false;
    } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
      screenPort = true;
    }
    this.mCallBack = callBack;
    dialogEntity = entity;
    buildPrivacy();
  }

  public void buildPrivacy() {
    // mIPrivay must exist before initView, which reads the subtitle, title, button texts, default
    // status and content from it.
    mIPrivay = new DefaultPrivacyImpl(mActivityRef.get(), dialogEntity);
    initView(mActivityRef.get());
  }

  private void initView(final Activity activity) {
    privacyRootView = View.inflate(activity, R.layout.pssdk_privacy_layout, null);
    if (!screenPort) {
      mBtnCon = privacyRootView.findViewById(R.id.pssdk_btn_privacy_continue);
      mPrivayDef = privacyRootView.findViewById(R.id.pssdk_privacy_land_sub_def);
      mPrivaySubView = privacyRootView.findViewById(R.id.pssdk_privacy_land_sub);
      // In landscape, continue hides the default panel if it is showing and reveals the sub panel.
      mBtnCon.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (mPrivayDef != null && mPrivayDef.isShown()) {
            mPrivayDef.setVisibility(View.GONE);
          }
          mPrivaySubView.setVisibility(View.VISIBLE);
        }
      });
    }
    mTvTitle = privacyRootView.findViewById(R.id.pssdk_tv_privacy_title);

    subTitle = privacyRootView.findViewById(R.id.pssdk_privacy_subtitle);
    subTitle.setText(mIPrivay.getSubTitle());
    items = privacyRootView.findViewById(R.id.pssdk_privacy_items);

    mTvExplain = privacyRootView.findViewById(R.id.pssdk_tv_privacy_explain);
    mBtnDeny = privacyRootView.findViewById(R.id.pssdk_ad_btn_privacy_finish);
    mBtnAgree = privacyRootView.findViewById(R.id.pssdk_ad_privacy_btn_agree);

    mBtnAgree.setOnClickListener(this);
    mBtnDeny.setOnClickListener(this);

    // Each wrapper starts its button unusable, and both are built before the button texts are set
    // below; the next two lines enable them only when items are checked by default.
    mBtnDenyWrap = new ButtonWrapper(mBtnDeny);
    mBtnAllowWrap = new ButtonWrapper(mBtnAgree);

    mBtnAllowWrap.setUsable(mIPrivay.getDefaultStatus());
    mBtnDenyWrap.setUsable(mIPrivay.getDefaultStatus());

    // 判断初始状态
    if (mIPrivay.getDefaultStatus()) {
      //默认就是全部先算勾选好了。
      for (int i = 0; i < dialogEntity.getItems().size(); i++) {
        // With three items this yields {0=true, 1=true, 2=true}, which passes both the size check
        // and the value check in UnderstoodPrivacy's deny branch.
        checkedResult.put(i, true);
      }
      mIUnderstandPirvacy = new UnderstoodPrivacy();
    } else {
      mIUnderstandPirvacy = new NoUnderstoodPrivacy();
    }

    mTvTitle.setText(mIPrivay.getTitle());
    mBtnDeny.setText(mIPrivay.getDenyBtnText());
    mBtnAgree.setText(mIPrivay.getAllowBtnText());

    fillPrivacyContent();

    // Added hidden; showPirvacyView makes it visible later.
    privacyRootView.setVisibility(View.GONE);
    loadingRl = privacyRootView.findViewById(R.id.pssdk_loading_layout);

    // The adapter reports each checkbox change back through onChecked.
    SimpleItemAdapter simpleItemAdapter = new SimpleItemAdapter(activity, dialogEntity);
    simpleItemAdapter.setItemCheckedListener(this);
    items.setAdapter(simpleItemAdapter);

    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // Attaching the view goes through the main-thread helper because Android views may only be
    // changed on the UI thread.
    ThreadHelper.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        activity.addContentView(privacyRootView, layoutParams);
      }
    });
  }

  private void fillPrivacyContent() {
    // getFinalContent turns the content into HTML, and LinkMovementMethod makes its anchor
    // tappable.
    mTvExplain.setText(Html.fromHtml(getFinalContent(mIPrivay.getPrivacyContent())));
    mTvExplain.setMovementMethod(LinkMovementMethod.getInstance());
  }

  public void showPirvacyView() {
    // isShown is false while the view or any ancestor is hidden, so a call while already visible
    // does nothing.
    if (!privacyRootView.isShown()) {
      ThreadHelper.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          privacyRootView.setVisibility(View.VISIBLE);
        }
      });
    }
  }

  private void showLoading() {
    ThreadHelper.removeOnMainThread(new Runnable() {
      @Override
      public void run() {
        loadingRl.setVisibility(View.VISIBLE);
      }
    });
  }

  private void hideLoading() {
    ThreadHelper.removeOnMainThread(new Runnable() {
      @Override
      public void run() {
        loadingRl.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Drops the Activity reference and the callback, then hides the root view; the view stays in the
   * Activity's content and is only set to GONE.
   */
  public void destoryPrivacyView() {
    if (mActivityRef != null) {
      mActivityRef.clear();
      mActivityRef = null;
    }
    mCallBack = null;

    if (privacyRootView.isShown()) {
      ThreadHelper.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          privacyRootView.setVisibility(View.GONE);
        }
      });
    }
  }

  @Override
  public void onClick(View v) {
    // Both buttons route here, and the current state decides whether a click is a decision or a
    // toast.
    mIUnderstandPirvacy.executeBtn(v);
  }

  @Override
  public void onChecked(int position, boolean checked) {
    LogUtils.i("onChecked pos" + position + " checked " + checked);
    // Recorded before delegating, so the state object sees the latest value for this position.
    checkedResult.put(position, checked);
    mIUnderstandPirvacy.executeCheckBox(position, checked);
  }

  interface IUnderstandPirvacy {
    void executeCheckBox(int position, boolean isChecked);

    void executeBtn(View view);
  }

  /**
   * State used when items are checked by default, or after any box has been checked; its buttons
   * report a result and end the view.
   */
  class UnderstoodPrivacy implements IUnderstandPirvacy {
    @Override
    public void executeCheckBox(int position, boolean isChecked) {
      // Enables both buttons only for a checked report whose position equals the item count, one
      // past the last index, e.g. position 3 with three items.
      if (position == dialogEntity.getItems().size() && isChecked) {
        //全部选中
        mBtnAllowWrap.setUsable(true);
        mBtnDenyWrap.setUsable(true);
      }
    }

    @Override
    public void executeBtn(View view) {
      // After destoryPrivacyView nulls mCallBack, any further click in this state throws here.
      if (mCallBack == null) throw new RuntimeException("no callback for privacyResult");
      // The agree button always accepts; any other view, here the deny button, accepts only if
      // every item is recorded as checked.
      if (view == mBtnAgree) {
        mCallBack.onAccessPrivacyInfoAccepted();
      } else {

        //检查 是否之前的勾选项都为true
        //分2步，第一步检查数据和配置项相同
        //第二步检查数据信息

        boolean allChecked = true;

        // E.g. three items with only positions 0 and 1 recorded gives size 2, so the result is
        // onAccessPrivacyInfoDefined even though both are true.
        if (checkedResult.size() == dialogEntity.getItems().size()) {
          for (Map.Entry<Integer, Boolean> entry : checkedResult.entrySet()) {
            if (!entry.getValue()) {
              allChecked = false;
            }
          }
        } else {
          allChecked = false;
        }

        if (allChecked) {
          mCallBack.onAccessPrivacyInfoAccepted();
        } else {
          mCallBack.onAccessPrivacyInfoDefined();
        }
      }
      // Runs after either outcome, so each manager delivers one decision.
      destoryPrivacyView();
    }
  }

  /**
   * Initial state when items are not checked by default.
   */
  class NoUnderstoodPrivacy implements IUnderstandPirvacy {
    @Override
    public void executeCheckBox(int position, boolean isChecked) {
      // Checking any one box switches the state and enables both buttons; unchecking while in this
      // state only shows the required-items toast.
      if (isChecked) {
        // 将UnderstoodManager换上
        // 改变button状态为点击可用状态
        mIUnderstandPirvacy = new UnderstoodPrivacy();
        mBtnDenyWrap.setUsable(true);
        mBtnAllowWrap.setUsable(true);
      } else {
        //提示必要项
        Toast.makeText(mActivityRef.get(), getRequiredNum(),
                Toast.LENGTH_SHORT).show();
      }
    }

    /**
     * Clicks in this state never reach the callback or close the view; they only show the toast.
     */
    @Override
    public void executeBtn(View view) {
      //提示必要项
      ThreadHelper.runOnMainThread(new Runnable() {
        @Override public void run() {
          Toast.makeText(mActivityRef.get(), getRequiredNum(),
                  Toast.LENGTH_SHORT).show();
        }
      });

    }

  }

  /**
   * Styles a button as usable or not. The agree button changes its background, and gets white text
   * when unusable; the other button changes only its text color. Clickability follows usable.
   */
  private class ButtonWrapper {
    Button mButton;
    boolean isAgreeBtn;

    private ButtonWrapper(Button button) {
      mButton = button;
      // Compares the button's text at construction time with the agree-to-all string.
      isAgreeBtn = mButton.getText().equals(mActivityRef.get().getResources().getString(R.string.pssdk_agree_to_all));
      setUsable(false);
    }

    private void setUsable(final boolean useable) {
      // Styling is posted to the main thread because it changes views.
      ThreadHelper.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          if (useable) {
            mButton.setClickable(true);
            if (isAgreeBtn) {
              mButton.setBackgroundResource(R.drawable.pssdk_debug_circle_button_bluebg);
            } else {
              mButton.setTextColor(mActivityRef.get().getResources().getColor(R.color.pssdk_text_color_blue_light));
            }
          } else {
            mButton.setClickable(false);
            if (isAgreeBtn) {
              mButton.setTextColor(mActivityRef.get().getResources().getColor(R.color.pssdk_text_color_white));
              mButton.setBackgroundResource(R.drawable.pssdk_debug_circle_button_graybg);
            } else {
              mButton.setTextColor(mActivityRef.get().getResources().getColor(R.color.pssdk_color_gray));
            }
          }
        }
      });
    }
  }

  /**
   * Status passed to saveConfigToServer, where only PrivacyInfoStatusAccepted becomes true.
   */
  public enum PrivacyInfoStatusEnum {
    PrivacyInfoStatusUnkown,     // 未知状态
    PrivacyInfoStatusAccepted,   // 条款同意
    PrivacyInfoStatusDenied;     // 条款没有同意

    // 下标越界时返回未知状态
    public static PrivacyInfoStatusEnum valueOf(int value) {
      try {
        PrivacyInfoStatusEnum[] array = values();
        // Indexes by declaration order, so 0 gives Unkown, 1 Accepted and 2 Denied; any other
        // value throws inside the try.
        return array[value];
      } catch (Throwable e) {
        return PrivacyInfoStatusUnkown;
      }
    }
  }

  /**
   * Makes one "[name](link)" pair a link; e.g. "See [Policy](u)" gives "See <a href='u'>Policy</a>".
   * Text without such a pair keeps its words.
   */
  private String getFinalContent(String content) {
    int leftTag = content.indexOf("[");
    int leftOtherTag = content.lastIndexOf("[");
    // Different first and last '[' positions mean more than one pair. In that case every bracket
    // and parenthesis character is stripped, e.g. "a [x](u) [y]" becomes "a xu y", and the
    // line-break handling below is skipped.
    if (leftTag != leftOtherTag) {
      return content.replace("[", "").replace("]", "").replace("(", "").replace(")", "").replace("{", "").replace("}", "");
    }
    int rightTag = content.indexOf("]");
    int leftLinkTag = content.indexOf("(");
    int rightLinkTag = content.indexOf(")");
    String finalContent = content;
    // Needs a '[' with a later ']' and a '(' before a ')'; text with no brackets has all indexes
    // at -1 and passes through unchanged.
    if (leftTag >= 0 && rightTag > leftTag && leftLinkTag < rightLinkTag) {
      String privacyLinkName = content.substring(leftTag + 1, rightTag);
      String privacyLink = content.substring(leftLinkTag + 1, rightLinkTag);
      String finalHtmlStr = "<a href='" + privacyLink + "'>" + privacyLinkName + "</a>";
      // The replaced span runs from '[' through the first ')', e.g. "[Policy](u)".
      String shouldReplace = content.substring(leftTag, rightLinkTag + 1);
      finalContent = content.replace(shouldReplace, finalHtmlStr);
    }
    // Carriage returns are dropped and newlines become <br>, because Html.fromHtml treats raw line
    // breaks as spaces; e.g. "a\r\nb" becomes "a<br>b".
    if (finalContent.contains("\r")) {
      finalContent = finalContent.replace("\r", "");
    }
    if (finalContent.contains("\n")) {
      finalContent = finalContent.replace("\n", "<br>");
    }

    return finalContent;
  }

  private String getRequiredNum() {

    String data = mActivityRef.get().getResources().getString(R.string.pssdk_privacy_understand_miss);
    StringBuilder sb = new StringBuilder();
    // Collects the 1-based numbers of required items, e.g. required indexes 0 and 2 give ",1,3".
    for (int i = 0; i < dialogEntity.getItems().size(); i++) {
      if (dialogEntity.getItems().get(i).isRequired()) {
        sb.append("," + (i + 1));
      }
    }
    // The leading comma is dropped, giving "1,3", which fills the resource's format slot; with no
    // required items an empty string is used.
    data = String.format(data, sb.length() > 0 ? sb.toString().substring(1, sb.length()) : "");
    return data;
  }

}
