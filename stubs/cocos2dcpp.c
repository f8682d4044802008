/*
 * Stand-in for the game's native library (libcocos2dcpp.so), which the engine loads and which is
 * not rebuilt here. It takes AppActivity's native calls and keeps running totals: each call prints
 * one line to stderr and sets its total as the system property "cocos2dcpp.<total>".
 */
#include <jni.h>
#include <stdio.h>

static jobject instance;
static long instances, paid, suns, exits;

static void note(JNIEnv *env, const char *call, const char *total, long value)
{
	char name[32], text[24];
	snprintf(name, sizeof name, "cocos2dcpp.%s", total);
	snprintf(text, sizeof text, "%ld", value);
	fprintf(stderr, "cocos2dcpp: %s, %s %ld\n", call, total, value);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	(*env)->CallStaticObjectMethod(env, system, set, (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_mirivex_AppActivity_setInstanceObject(JNIEnv *env, jobject self)
{
	if (instance)
		(*env)->DeleteGlobalRef(env, instance);
	instance = (*env)->NewGlobalRef(env, self);
	note(env, "setInstanceObject: instance kept", "instances", ++instances);
}

JNIEXPORT void JNICALL Java_com_mirivex_AppActivity_payResult(JNIEnv *env, jobject self)
{
	note(env, "payResult", "paid", ++paid);
}

JNIEXPORT void JNICALL Java_com_mirivex_AppActivity_exitApp(JNIEnv *env, jobject self)
{
	note(env, "exitApp", "exits", ++exits);
}

JNIEXPORT void JNICALL Java_com_mirivex_AppActivity_buy1016ShineSuccess(JNIEnv *env, jclass type)
{
	note(env, "buy1016ShineSuccess", "suns", suns += 1016);
}

JNIEXPORT void JNICALL Java_com_mirivex_AppActivity_buy2600ShineSuccess(JNIEnv *env, jclass type)
{
	note(env, "buy2600ShineSuccess", "suns", suns += 2600);
}

JNIEXPORT void JNICALL Java_com_mirivex_AppActivity_buy6000ShineSuccess(JNIEnv *env, jclass type)
{
	note(env, "buy6000ShineSuccess", "suns", suns += 6000);
}
