/*
 * Closure for ChatController.loadVoiceFileImpl: state holds the controller, a ChatVoiceBean, a
 * boxed int unboxed with Conversions.intValue, and the join point; run returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;

public class ChatVoiceInvoker extends org.aspectj.runtime.internal.AroundClosure {
  public ChatVoiceInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    ChatController.loadVoiceFileImpl((ChatController) this.state[0], (ChatVoiceBean) this.state[1], org.aspectj.runtime.internal.Conversions.intValue(this.state[2]), (org.aspectj.lang.JoinPoint) this.state[3]);
    return null;
  }
}
