package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;

public class ChatVoiceInvoker extends f.a.b.b.a_2 {
  public ChatVoiceInvoker(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object f(Object[] args)
  {
    // Four slots are read by index; the JoinPoint is always the last one.
    ChatController.loadVoiceFileImpl((ChatController) this.a[0], (ChatVoiceBean) this.a[1], f.a.b.b.e_2.l(this.a[2]), (org.aspectj.lang.JoinPoint) this.a[3]);
    return null;
  }
}
