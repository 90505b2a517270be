/*
 * Stand-in for the game's native engine: one function for each `native` method of the Java and
 * Kotlin shell. Each prints one line naming the call and its arguments on stderr;
 * NativeReadFileContent really reads the file and answers whether a line contains the text.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void print_line(JNIEnv *env, const char *call, jstring text)
{
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    fprintf(stderr, "engine: %s(%s)\n", call, chars ? chars : "null");
    fflush(stderr);
    if (chars)
        (*env)->ReleaseStringUTFChars(env, text, chars);
}

static jstring describe(JNIEnv *env, jobject object)
{
    if (object == NULL)
        return NULL;
    jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
    jmethodID toString = (*env)->GetMethodID(env, objectClass, "toString", "()Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, object, toString);
}

JNIEXPORT void JNICALL
Java_com_solsatra_android_GAND_GloftDK23_PackageUtils_AppDetectionPlugin_NativeSetActivity(JNIEnv *env, jclass cls, jobject activity)
{
    print_line(env, "NativeSetActivity", describe(env, activity));
}

JNIEXPORT jboolean JNICALL
Java_com_solsatra_android_GAND_GloftDK23_PackageUtils_EmulatorDetector_NativeReadFileContent(JNIEnv *env, jclass cls, jstring filename, jstring text)
{
    const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
    const char *wanted = (*env)->GetStringUTFChars(env, text, NULL);
    jboolean found = JNI_FALSE;
    FILE *file = fopen(path, "r");
    if (file != NULL)
    {
        char line[4096];
        while (!found && fgets(line, sizeof line, file) != NULL)
            found = strstr(line, wanted) != NULL;
        fclose(file);
    }
    fprintf(stderr, "engine: NativeReadFileContent(%s, %s) = %s\n", path, wanted, found ? "true" : "false");
    fflush(stderr);
    (*env)->ReleaseStringUTFChars(env, filename, path);
    (*env)->ReleaseStringUTFChars(env, text, wanted);
    return found;
}

JNIEXPORT void JNICALL
Java_com_solsatra_android_GAND_GloftDK23_PackageUtils_JNIBridge_NativeUserMusicIsPlaying(JNIEnv *env, jclass cls, jboolean playing)
{
    fprintf(stderr, "engine: NativeUserMusicIsPlaying(%s)\n", playing ? "true" : "false");
    fflush(stderr);
}

JNIEXPORT void JNICALL
Java_com_solsatra_android_GAND_GloftDK23_PackageUtils_JNIBridge_NativeOnHingeAngleValueChanged(JNIEnv *env, jclass cls, jfloat angle)
{
    fprintf(stderr, "engine: NativeOnHingeAngleValueChanged(%g)\n", angle);
    fflush(stderr);
}

JNIEXPORT void JNICALL
Java_com_solsatra_android_vkb_JNIFuncs_init(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "engine: JNIFuncs.init()\n");
    fflush(stderr);
}

JNIEXPORT void JNICALL
Java_com_solsatra_android_vkb_JNIFuncs_onOpen(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "engine: JNIFuncs.onOpen()\n");
    fflush(stderr);
}

JNIEXPORT void JNICALL
Java_com_solsatra_android_vkb_JNIFuncs_onClose(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "engine: JNIFuncs.onClose()\n");
    fflush(stderr);
}

JNIEXPORT void JNICALL
Java_com_solsatra_android_vkb_JNIFuncs_onKeyboardVisibilityChanged(JNIEnv *env, jclass cls, jboolean visible, jint top, jint height)
{
    fprintf(stderr, "engine: JNIFuncs.onKeyboardVisibilityChanged(%s, %d, %d)\n", visible ? "true" : "false", (int) top, (int) height);
    fflush(stderr);
}

JNIEXPORT void JNICALL
Java_com_solsatra_android_vkb_JNIFuncs_sendKeyboardData(JNIEnv *env, jclass cls, jstring text)
{
    print_line(env, "JNIFuncs.sendKeyboardData", text);
}

JNIEXPORT void JNICALL
Java_com_solsatra_android_vkb_JNIFuncs_onEditorAction(JNIEnv *env, jclass cls, jint action)
{
    fprintf(stderr, "engine: JNIFuncs.onEditorAction(%d)\n", (int) action);
    fflush(stderr);
}

JNIEXPORT void JNICALL
Java_com_solsatra_android_vkb_JNIFuncs_onKeyEvent(JNIEnv *env, jclass cls, jint keyCode, jboolean up)
{
    fprintf(stderr, "engine: JNIFuncs.onKeyEvent(%d, %s)\n", (int) keyCode, up ? "true" : "false");
    fflush(stderr);
}
