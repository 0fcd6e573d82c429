/* Stand-in for the game's native library "fill": only the native method that NA declares.
 * It records what it was told in the system property "fill.onInterstitialAdClosed" as
 * "<platformPointer> <wasLoaded>". */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_bridatro_fill_NA_onInterstitialAdClosed(JNIEnv *env, jclass cls,
		jlong platformPointer, jboolean wasLoaded) {
	char text[64];
	snprintf(text, sizeof text, "%lld %s", (long long) platformPointer, wasLoaded ? "true" : "false");
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
		"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	(*env)->CallStaticObjectMethod(env, system, set,
		(*env)->NewStringUTF(env, "fill.onInterstitialAdClosed"), (*env)->NewStringUTF(env, text));
}
