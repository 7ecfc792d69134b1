/* Stand-in for the game engine's native side: prints each call that the Java side makes into it,
   to stdout and, when ENGINE_LOG names a file, to the end of that file. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void say(const char *fmt, ...)
{
    const char *log = getenv("ENGINE_LOG");
    FILE *out[2] = { stdout, log ? fopen(log, "a") : NULL };
    for (int i = 0; i < 2 && out[i]; i++) {
        va_list ap;
        va_start(ap, fmt);
        vfprintf(out[i], fmt, ap);
        va_end(ap);
        fputc('\n', out[i]);
        fflush(out[i]);
    }
    if (out[1])
        fclose(out[1]);
}

#define STR(s) const char *s##_ = (*env)->GetStringUTFChars(env, s, NULL)
#define END(s) (*env)->ReleaseStringUTFChars(env, s, s##_)

JNIEXPORT void JNICALL Java_com_zalrefen_mobile_share_SDKManager_nativeInitResult(JNIEnv *env, jclass c, jint result, jstring para)
{
    STR(para);
    say("nativeInitResult(%d, \"%s\")", result, para_);
    END(para);
}

JNIEXPORT void JNICALL Java_com_zalrefen_mobile_share_SDKManager_nativeLoginResult(JNIEnv *env, jclass c, jint result, jstring id, jstring name)
{
    STR(id);
    STR(name);
    say("nativeLoginResult(%d, \"%s\", \"%s\")", result, id_, name_);
    END(id);
    END(name);
}

JNIEXPORT void JNICALL Java_com_zalrefen_mobile_share_SDKManager_nativeUpdateResult(JNIEnv *env, jclass c, jint result, jstring url)
{
    STR(url);
    say("nativeUpdateResult(%d, \"%s\")", result, url_);
    END(url);
}

JNIEXPORT void JNICALL Java_com_zalrefen_mobile_share_UpdateManager_nativeNoNewVersion(JNIEnv *env, jclass c)
{
    say("nativeNoNewVersion()");
}
