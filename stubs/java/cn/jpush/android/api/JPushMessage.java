// Stand-in for the JPush client's cn.jpush.android.api.JPushMessage: the result of a tag, alias,
// check-tag or mobile-number operation, handed to JPushMessageReceiver's callbacks. The stand-in
// runs no such operations, and the app only logs the object, so it carries nothing.
package cn.jpush.android.api;

/**
 * Empty here; JPush's carries alias, tags and an error code.
 */
public class JPushMessage {
}
