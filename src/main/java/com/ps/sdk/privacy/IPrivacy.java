package com.ps.sdk.privacy;

import com.ps.sdk.entity.PrivacyDialogEntity;

public interface IPrivacy {
  /**
   * Supplies the text shown in the privacy dialog.
   */
  void setPrivacyEntity(PrivacyDialogEntity privacyEntity);

  /**
   * 获取title
   *
   * @return title
   */
  String getTitle();

  /**
   * 默认勾选的项
   *
   * @return
   */
  boolean getDefaultStatus();

  /**
   * 获取隐私声明链接
   *
   * @return
   */
  String getLink();

  /**
   * 获取弹窗左侧按钮
   *
   * @return
   */
  String getDenyBtnText();

  /**
   * 获取弹窗右侧按钮
   *
   * @return
   */
  String getAllowBtnText();

  /**
   * 获取隐私说明内容
   *
   * @return
   */
  String getPrivacyContent();

  /**
   * 获取副标题
   *
   * @return
   */
  String getSubTitle();
}
