/*
 * A registration-completion reply that carries only the common code and message.
 */
package com.mibevio.hfnu.appui.reglogin.bean;

import com.mibevio.hfnu.base.model.BaseModel;

public class FinishReg extends BaseModel {
}
