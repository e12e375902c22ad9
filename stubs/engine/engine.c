/*
 * Stand-in for the launcher's native 3D engine (libqmengine): NOT the real renderer.
 * It implements every `native` method of com.dradelin.launcher.Launcher, draws nothing and
 * invents no touches. Each call prints one line with its arguments to standard error, so a run
 * shows what the launcher asked the renderer to do. The only state it keeps is what its answers
 * need: the matrix rotation (engineSetMatrixRotation, engineRotateMatrix), reported back through
 * Launcher.OnGetMatrixRotation, the facing face derived from it for Launcher.OnGetMatrixFace,
 * and engineRestartApplication, which the start uses to start the engine, answers
 * Launcher.OnEngineInitEvt. Touches on the matrix are reported by the real engine through the
 * static On* callbacks; tests call those as the engine would.
 */
#include <jni.h>
#include <math.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jclass launcher_class;       /* global ref to com.dradelin.launcher.Launcher */
static jmethodID on_init, on_rotation, on_face;
static float rot_x, rot_y, rot_z;

/* FindClass resolves through the class loader that loaded this library (under Robolectric the
   sandbox loader), so the Launcher class is looked up once here. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass c = (*env)->FindClass(env, "com/dradelin/launcher/Launcher");
    if (c == NULL) return JNI_ERR;
    launcher_class = (*env)->NewGlobalRef(env, c);
    on_init = (*env)->GetStaticMethodID(env, c, "OnEngineInitEvt", "()V");
    on_rotation = (*env)->GetStaticMethodID(env, c, "OnGetMatrixRotation", "(FFF)V");
    on_face = (*env)->GetStaticMethodID(env, c, "OnGetMatrixFace", "(F)V");
    (*env)->DeleteLocalRef(env, c);
    return (on_init && on_rotation && on_face) ? JNI_VERSION_1_6 : JNI_ERR;
}

/* A copy of a Java string for printing; "(null)" for null. Freed by drop(). */
static char *str(JNIEnv *env, jstring s)
{
    if (s == NULL) return strdup("(null)");
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static void drop(char *s) { free(s); }

/* One line per call on standard error; when the environment names a file in QMENGINE_LOG the
   line is appended there too, so a test can read what the launcher asked for. */
static void say(const char *format, ...)
{
    va_list args;
    const char *path = getenv("QMENGINE_LOG");
    FILE *targets[2] = { stderr, path ? fopen(path, "a") : NULL };
    for (int i = 0; i < 2; i++) {
        if (targets[i] == NULL) continue;
        va_start(args, format);
        fputs("qmengine: ", targets[i]);
        vfprintf(targets[i], format, args);
        fputc('\n', targets[i]);
        va_end(args);
        fflush(targets[i]);
    }
    if (targets[1]) fclose(targets[1]);
}

/* Faces 1 to 4 lie around the y axis in steps of 90 degrees, 5 and 6 are top and bottom when
   the matrix is tipped over the x axis by more than 45 degrees. */
static int facing_face(void)
{
    float x = fmodf(rot_x, 360.0f), y = fmodf(rot_y, 360.0f);
    if (x < 0) x += 360.0f;
    if (y < 0) y += 360.0f;
    if (x > 45.0f && x <= 135.0f) return 5;
    if (x > 225.0f && x <= 315.0f) return 6;
    return 1 + ((int) floorf((y + 45.0f) / 90.0f)) % 4;
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetCubeTexture(JNIEnv *env, jobject self, jfloat index, jfloat face, jstring name)
{
    char *s_name = str(env, name);
    say("engineSetCubeTexture %g %g %s", (double) index, (double) face, s_name);
    drop(s_name);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetCubeTextureAtlas(JNIEnv *env, jobject self, jfloat index, jfloat face, jstring name, jfloat u, jfloat v)
{
    char *s_name = str(env, name);
    say("engineSetCubeTextureAtlas %g %g %s %g %g", (double) index, (double) face, s_name, (double) u, (double) v);
    drop(s_name);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineClearAllTextures(JNIEnv *env, jobject self)
{
    say("engineClearAllTextures");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetBackground(JNIEnv *env, jobject self, jfloat r, jfloat g, jfloat b, jfloat h)
{
    say("engineSetBackground %g %g %g %g", (double) r, (double) g, (double) b, (double) h);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineCreateCubeFullXml(JNIEnv *env, jobject self, jstring xml, jstring cubeTexture, jstring cubeFile, jstring cubeFilePath, jboolean loadAllTextures, jboolean isOpen)
{
    char *s_xml = str(env, xml);
    char *s_cubeTexture = str(env, cubeTexture);
    char *s_cubeFile = str(env, cubeFile);
    char *s_cubeFilePath = str(env, cubeFilePath);
    say("engineCreateCubeFullXml %s %s %s %s %s %s", s_xml, s_cubeTexture, s_cubeFile, s_cubeFilePath, loadAllTextures ? "true" : "false", isOpen ? "true" : "false");
    drop(s_xml);
    drop(s_cubeTexture);
    drop(s_cubeFile);
    drop(s_cubeFilePath);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineCreateCubeFull(JNIEnv *env, jobject self, jfloat type, jstring name, jstring cubeFile, jstring cubeFilePath, jboolean loadAllTextures, jboolean isOpen)
{
    char *s_name = str(env, name);
    char *s_cubeFile = str(env, cubeFile);
    char *s_cubeFilePath = str(env, cubeFilePath);
    say("engineCreateCubeFull %g %s %s %s %s %s", (double) type, s_name, s_cubeFile, s_cubeFilePath, loadAllTextures ? "true" : "false", isOpen ? "true" : "false");
    drop(s_name);
    drop(s_cubeFile);
    drop(s_cubeFilePath);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineCreateCubeFullSpacing(JNIEnv *env, jobject self, jfloat spacingX, jfloat spacingY)
{
    say("engineCreateCubeFullSpacing %g %g", (double) spacingX, (double) spacingY);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetMatrixOpacity(JNIEnv *env, jobject self, jfloat value)
{
    say("engineSetMatrixOpacity %g", (double) value);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineStopRotation(JNIEnv *env, jobject self)
{
    say("engineStopRotation");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineShowCube(JNIEnv *env, jobject self)
{
    say("engineShowCube");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineShowAllApplications(JNIEnv *env, jobject self, jboolean showAll)
{
    say("engineShowAllApplications %s", showAll ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetToolbarItemTexture(JNIEnv *env, jobject self, jfloat index, jstring iconName)
{
    char *s_iconName = str(env, iconName);
    say("engineSetToolbarItemTexture %g %s", (double) index, s_iconName);
    drop(s_iconName);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetAppDrawerTexture(JNIEnv *env, jobject self, jstring filePath, jstring path, jstring name)
{
    char *s_filePath = str(env, filePath);
    char *s_path = str(env, path);
    char *s_name = str(env, name);
    say("engineSetAppDrawerTexture %s %s %s", s_filePath, s_path, s_name);
    drop(s_filePath);
    drop(s_path);
    drop(s_name);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetCubeChecked(JNIEnv *env, jobject self, jfloat index)
{
    say("engineSetCubeChecked %g", (double) index);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineUpdateTexturesFromXml(JNIEnv *env, jobject self, jstring xml, jboolean loadAllTextures)
{
    char *s_xml = str(env, xml);
    say("engineUpdateTexturesFromXml %s %s", s_xml, loadAllTextures ? "true" : "false");
    drop(s_xml);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineUpdateTexturesFromXmlAtlas(JNIEnv *env, jobject self, jstring xml, jboolean loadAllTextures)
{
    char *s_xml = str(env, xml);
    say("engineUpdateTexturesFromXmlAtlas %s %s", s_xml, loadAllTextures ? "true" : "false");
    drop(s_xml);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineUpdateApplicationTexturesFromXmlAtlas(JNIEnv *env, jobject self, jstring xml)
{
    char *s_xml = str(env, xml);
    say("engineUpdateApplicationTexturesFromXmlAtlas %s", s_xml);
    drop(s_xml);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineAddCache(JNIEnv *env, jobject self, jstring filename, jstring path)
{
    char *s_filename = str(env, filename);
    char *s_path = str(env, path);
    say("engineAddCache %s %s", s_filename, s_path);
    drop(s_filename);
    drop(s_path);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineAddCacheApplication(JNIEnv *env, jobject self, jfloat index, jstring filename, jstring path, jstring name)
{
    char *s_filename = str(env, filename);
    char *s_path = str(env, path);
    char *s_name = str(env, name);
    say("engineAddCacheApplication %g %s %s %s", (double) index, s_filename, s_path, s_name);
    drop(s_filename);
    drop(s_path);
    drop(s_name);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineRemoveTextureFromFile(JNIEnv *env, jobject self, jstring filename)
{
    char *s_filename = str(env, filename);
    say("engineRemoveTextureFromFile %s", s_filename);
    drop(s_filename);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_enginePauseMatrix(JNIEnv *env, jobject self, jboolean pause)
{
    say("enginePauseMatrix %s", pause ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetSubCube(JNIEnv *env, jobject self, jfloat index, jboolean isSubCube)
{
    say("engineSetSubCube %g %s", (double) index, isSubCube ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetMatrixColor(JNIEnv *env, jobject self, jstring texture)
{
    char *s_texture = str(env, texture);
    say("engineSetMatrixColor %s", s_texture);
    drop(s_texture);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetTexture(JNIEnv *env, jobject self, jfloat index, jstring name)
{
    char *s_name = str(env, name);
    say("engineSetTexture %g %s", (double) index, s_name);
    drop(s_name);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetTextureWithFile(JNIEnv *env, jobject self, jfloat index, jstring name, jstring fileName, jstring originalFile)
{
    char *s_name = str(env, name);
    char *s_fileName = str(env, fileName);
    char *s_originalFile = str(env, originalFile);
    say("engineSetTextureWithFile %g %s %s %s", (double) index, s_name, s_fileName, s_originalFile);
    drop(s_name);
    drop(s_fileName);
    drop(s_originalFile);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetAppsTextureWithFile(JNIEnv *env, jobject self, jfloat index, jstring name, jstring fileName, jstring originalFile)
{
    char *s_name = str(env, name);
    char *s_fileName = str(env, fileName);
    char *s_originalFile = str(env, originalFile);
    say("engineSetAppsTextureWithFile %g %s %s %s", (double) index, s_name, s_fileName, s_originalFile);
    drop(s_name);
    drop(s_fileName);
    drop(s_originalFile);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineGetMatrixRotation(JNIEnv *env, jobject self)
{
    say("engineGetMatrixRotation");
    (*env)->CallStaticVoidMethod(env, launcher_class, on_rotation,
                                 (jdouble) rot_x, (jdouble) rot_y, (jdouble) rot_z);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineRotateToHomeCube(JNIEnv *env, jobject self)
{
    say("engineRotateToHomeCube");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineRotateMatrix(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z)
{
    say("engineRotateMatrix %g %g %g", (double) x, (double) y, (double) z);
    rot_x += x; rot_y += y; rot_z += z;
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineGetMatrixFace(JNIEnv *env, jobject self)
{
    say("engineGetMatrixFace");
    (*env)->CallStaticVoidMethod(env, launcher_class, on_face, (jdouble) facing_face());
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetTexture1(JNIEnv *env, jobject self, jfloat x, jstring texture)
{
    char *s_texture = str(env, texture);
    say("engineSetTexture1 %g %s", (double) x, s_texture);
    drop(s_texture);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineloadQMStructureFromXml(JNIEnv *env, jobject self, jstring structure)
{
    char *s_structure = str(env, structure);
    say("engineloadQMStructureFromXml %s", s_structure);
    drop(s_structure);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineloadQMStructureFromXmlAtlas(JNIEnv *env, jobject self, jstring structure)
{
    char *s_structure = str(env, structure);
    say("engineloadQMStructureFromXmlAtlas %s", s_structure);
    drop(s_structure);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineLoadApplicationsWithTexturesFromXml(JNIEnv *env, jobject self, jstring xml, jboolean fromFile)
{
    char *s_xml = str(env, xml);
    say("engineLoadApplicationsWithTexturesFromXml %s %s", s_xml, fromFile ? "true" : "false");
    drop(s_xml);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineLoadApplicationsWithTexturesFromXmlAtlas(JNIEnv *env, jobject self, jstring xml)
{
    char *s_xml = str(env, xml);
    say("engineLoadApplicationsWithTexturesFromXmlAtlas %s", s_xml);
    drop(s_xml);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineLoadTexturesFromXml(JNIEnv *env, jobject self, jstring xml)
{
    char *s_xml = str(env, xml);
    say("engineLoadTexturesFromXml %s", s_xml);
    drop(s_xml);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineCreateWallFull(JNIEnv *env, jobject self, jfloat orientation)
{
    say("engineCreateWallFull %g", (double) orientation);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetOrientationLandscape(JNIEnv *env, jobject self)
{
    say("engineSetOrientationLandscape");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetOrientationPortrait(JNIEnv *env, jobject self)
{
    say("engineSetOrientationPortrait");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetPreferences(JNIEnv *env, jobject self, jfloat allowRotation, jboolean snapToFront, jboolean xy_toggle)
{
    say("engineSetPreferences %g %s %s", (double) allowRotation, snapToFront ? "true" : "false", xy_toggle ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineRestartApplication(JNIEnv *env, jobject self)
{
    say("engineRestartApplication");
    (*env)->CallStaticVoidMethod(env, launcher_class, on_init);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineToggleAllAppsView(JNIEnv *env, jobject self)
{
    say("engineToggleAllAppsView");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetToolbarImages(JNIEnv *env, jobject self, jstring background, jstring verticalBackground)
{
    char *s_background = str(env, background);
    char *s_verticalBackground = str(env, verticalBackground);
    say("engineSetToolbarImages %s %s", s_background, s_verticalBackground);
    drop(s_background);
    drop(s_verticalBackground);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineShowSideBarSlideIns(JNIEnv *env, jobject self, jboolean isShowing, jboolean isSideBar2)
{
    say("engineShowSideBarSlideIns %s %s", isShowing ? "true" : "false", isSideBar2 ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineOrientCubeFaces(JNIEnv *env, jobject self)
{
    say("engineOrientCubeFaces");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetNavBarPercentages(JNIEnv *env, jobject self, jfloat top, jfloat bottom)
{
    say("engineSetNavBarPercentages %g %g", (double) top, (double) bottom);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetCubeShakeState(JNIEnv *env, jobject self, jfloat isEdit, jfloat index, jboolean shaking)
{
    say("engineSetCubeShakeState %g %g %s", (double) isEdit, (double) index, shaking ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetShakeState(JNIEnv *env, jobject self, jboolean isEdit, jboolean showLeft)
{
    say("engineSetShakeState %s %s", isEdit ? "true" : "false", showLeft ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetDistance(JNIEnv *env, jobject self, jfloat newDist)
{
    say("engineSetDistance %g", (double) newDist);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetScreenPercent(JNIEnv *env, jobject self, jfloat percent)
{
    say("engineSetScreenPercent %g", (double) percent);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetRotationAxis(JNIEnv *env, jobject self, jboolean x, jboolean y, jboolean z)
{
    say("engineSetRotationAxis %s %s %s", x ? "true" : "false", y ? "true" : "false", z ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetMatrixMode(JNIEnv *env, jobject self, jfloat swipeFactor)
{
    say("engineSetMatrixMode %g", (double) swipeFactor);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetMatrixRotation(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z)
{
    say("engineSetMatrixRotation %g %g %g", (double) x, (double) y, (double) z);
    rot_x = x; rot_y = y; rot_z = z;
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineSetScreenFactor(JNIEnv *env, jobject self, jfloat in1, jfloat in2, jfloat inSwipe)
{
    say("engineSetScreenFactor %g %g %g", (double) in1, (double) in2, (double) inSwipe);
}

JNIEXPORT void JNICALL Java_com_dradelin_launcher_Launcher_engineOnSetTouchesIgnored(JNIEnv *env, jobject self, jboolean setValue)
{
    say("engineOnSetTouchesIgnored %s", setValue ? "true" : "false");
}
