/*
 * Closure passed to the URL config aspect's around advice: its state holds the web view client and
 * join point, and run returns the plain message URL through ServiceWebViewClient.getMessageUrl.
 */
package com.ellaza.android.viewer.service;

public class MessageUrlFetcher extends org.aspectj.runtime.internal.AroundClosure {
    public MessageUrlFetcher(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] jChosenArgs = state;
        ServiceWebViewClient client = (ServiceWebViewClient) jChosenArgs[0];
        org.aspectj.lang.JoinPoint peekJoinPoint = (org.aspectj.lang.JoinPoint) jChosenArgs[1];
        return ServiceWebViewClient.getMessageUrl(client, peekJoinPoint);
    }
}
