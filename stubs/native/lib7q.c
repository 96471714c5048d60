/*
 * Stand-in for the native game library lib7q.so (the Cocos2d-x game itself, not rebuilt).
 * It only answers the JNI call the Java side makes: the logged-in role as JSON.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_uc_db_ndk_api_DBJNIInterface_dbGetUserInfo(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env,
		"{\"id\":\"10001\",\"userName\":\"hero\",\"level\":\"12\",\"serverID\":2385,\"serverName\":\"S1\"}");
}
