package com.ellaza.android.viewer.service;

/**
 * Runs the body of the advised read of ThirdPartyUrlConfigs.MESSAGE_URL for ServiceWebViewClient.
 */
public class MessageUrlFetcher extends f.a.b.b.a_2 {
    public MessageUrlFetcher(Object[] objects) {
        super(objects);
    }

    @Override
    public Object f(Object[] objects) {
        Object[] jChosenArgs = a;
        // The slots follow the order of the array built by the caller: client first, join point
        // second.
        ServiceWebViewClient client = (ServiceWebViewClient) jChosenArgs[0];
        org.aspectj.lang.c_2 peekJoinPoint = (org.aspectj.lang.c_2) jChosenArgs[1];
        return ServiceWebViewClient.getMessageUrl(client, peekJoinPoint);
    }
}
