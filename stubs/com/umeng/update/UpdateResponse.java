// Stand-in for the UMeng update SDK's answer; the SDK is not served by any registry and its update
// service is not rebuilt, so no answer is ever made.
package com.umeng.update;

public class UpdateResponse {
}
