/*
 * Supplies the privacy view's title, subtitle and content from a PrivacyDialogEntity, and its two
 * button labels from string resources.
 */
package com.ps.sdk.privacy;

import android.content.Context;

import com.ps.sdk.R;
import com.ps.sdk.entity.PrivacyDialogEntity;

public class DefaultPrivacyImpl implements IPrivacy {
  private Context mContext;
  private PrivacyDialogEntity entity;

  @Override public void setPrivacyEntity(PrivacyDialogEntity privacyEntity) {
    this.entity = privacyEntity;
  }

  public DefaultPrivacyImpl(Context mContext, PrivacyDialogEntity privacyEntity) {
    this.mContext = mContext;
    this.entity = privacyEntity;
  }

  @Override public String getTitle() {
    return entity.getTitle();
  }

  @Override public boolean getDefaultStatus() {
    // Items start checked only when the entity's type is 1; every other type starts them
    // unchecked.
    return entity.getType() == 1;
  }

  @Override public String getLink() {
    // PrivacyManager takes any link from the "[name](link)" markup in the content instead.
    return null;
  }

  @Override public String getDenyBtnText() {
    return mContext.getResources().getString(R.string.pssdk_finish);
  }

  @Override public String getAllowBtnText() {
    return mContext.getResources().getString(R.string.pssdk_agree_to_all);
  }

  @Override public String getPrivacyContent() {
    return entity.getContent();
  }

  @Override public String getSubTitle() {
    return entity.getSubTitle();
  }

}
