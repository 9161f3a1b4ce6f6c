/* Stand-in for the game's native library: OffersNative's callbacks, each printing its name. */
#include <jni.h>
#include <stdio.h>

static void say(const char *name)
{
	printf("native: %s\n", name);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_velteno_offersnativeplugin_OffersNative_offersPauseDrawingCallback(JNIEnv *env, jobject self) { say("offersPauseDrawingCallback"); }
JNIEXPORT void JNICALL Java_com_velteno_offersnativeplugin_OffersNative_offersRestartDrawingCallback(JNIEnv *env, jobject self) { say("offersRestartDrawingCallback"); }
JNIEXPORT void JNICALL Java_com_velteno_offersnativeplugin_OffersNative_offersReleasedCallback(JNIEnv *env, jobject self) { say("offersReleasedCallback"); }
JNIEXPORT void JNICALL Java_com_velteno_offersnativeplugin_OffersNative_offersClosedCallback(JNIEnv *env, jobject self) { say("offersClosedCallback"); }
