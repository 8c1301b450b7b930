/*
 * Stand-in for the native physics library physicsmsc_c that PhysicsmscControler loads (the
 * vendor's library can't be had here): the native methods it calls only. One world with gravity
 * holds static and dynamic boxes; a step moves the dynamic ones under gravity, keeps them
 * inside the world (-1..1 on both axes) and stops them on static bodies; body info is read back
 * into BodyInfo objects. Sizes are full widths and heights; ids are slots, -1 when the world is
 * full.
 */
#include <jni.h>
#include <math.h>
#include <string.h>

#define MAX_BODIES 256
#define WORLD_EDGE 1.0f

typedef struct {
    int used, is_static;
    float x, y, hw, hh, angle, vx, vy, restitution, friction;
} body_t;

static body_t bodies[MAX_BODIES];
static float gravity_x, gravity_y;

static int add_body(float x, float y, float w, float h, int is_static, float restitution, float friction)
{
    for (int i = 0; i < MAX_BODIES; i++) {
        if (!bodies[i].used) {
            body_t b = { 1, is_static, x, y, w / 2, h / 2, 0, 0, 0, restitution, friction };
            bodies[i] = b;
            return i;
        }
    }
    return -1;
}

/* Keeps b inside [lo, hi] on one axis, bouncing by its restitution and braking the other axis. */
static void clamp_axis(body_t *b, float *p, float *v, float *other_v, float half, float lo, float hi)
{
    if (*p - half < lo || *p + half > hi) {
        *p = *p - half < lo ? lo + half : hi - half;
        *v = -*v * b->restitution;
        *other_v *= 1.0f - b->friction;
    }
}

static void collide_static(body_t *b, const body_t *s)
{
    float dx = b->x - s->x, dy = b->y - s->y;
    float ox = b->hw + s->hw - fabsf(dx), oy = b->hh + s->hh - fabsf(dy);
    if (ox <= 0 || oy <= 0)
        return;
    if (ox < oy) {
        b->x += dx < 0 ? -ox : ox;
        b->vx = -b->vx * b->restitution;
        b->vy *= 1.0f - b->friction;
    } else {
        b->y += dy < 0 ? -oy : oy;
        b->vy = -b->vy * b->restitution;
        b->vx *= 1.0f - b->friction;
    }
}

static void fill(JNIEnv *env, jobject info, int id)
{
    jclass cls = (*env)->GetObjectClass(env, info);
    jmethodID set_values = (*env)->GetMethodID(env, cls, "setValues", "(IFFF)V");
    const body_t *b = &bodies[id];
    (*env)->CallVoidMethod(env, info, set_values, id, b->x, b->y, b->angle);
    (*env)->SetFloatField(env, info, (*env)->GetFieldID(env, cls, "linearX", "F"), b->vx);
    (*env)->SetFloatField(env, info, (*env)->GetFieldID(env, cls, "linearY", "F"), b->vy);
}

static int valid(int id)
{
    return id >= 0 && id < MAX_BODIES && bodies[id].used;
}

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_sec_android_physicsmsc_PhysicsmscControler_##name

NATIVE(void, createWorld)(JNIEnv *env, jobject self, jfloat gx, jfloat gy)
{
    memset(bodies, 0, sizeof(bodies));
    gravity_x = gx;
    gravity_y = gy;
}

NATIVE(void, setGravity)(JNIEnv *env, jobject self, jfloat gx, jfloat gy)
{
    gravity_x = gx;
    gravity_y = gy;
}

NATIVE(jint, createStaticBody)(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat w, jfloat h)
{
    return add_body(x, y, w, h, 1, 0, 1);
}

NATIVE(jint, createDynamicBody)(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat w, jfloat h,
                                jfloat density, jfloat restitution, jfloat friction)
{
    return add_body(x, y, w, h, 0, restitution, friction);
}

NATIVE(void, setBodyLinearVelocity)(JNIEnv *env, jobject self, jint id, jfloat vx, jfloat vy)
{
    if (valid(id)) {
        bodies[id].vx = vx;
        bodies[id].vy = vy;
    }
}

NATIVE(void, destroyBody)(JNIEnv *env, jobject self, jint id)
{
    if (valid(id))
        bodies[id].used = 0;
}

/* 0 destroys all bodies, n > 0 the first n. */
NATIVE(void, destroyAllBodies)(JNIEnv *env, jobject self, jint how_many)
{
    for (int i = 0, n = 0; i < MAX_BODIES && (how_many == 0 || n < how_many); i++) {
        if (bodies[i].used) {
            bodies[i].used = 0;
            n++;
        }
    }
}

NATIVE(void, step)(JNIEnv *env, jobject self, jfloat dt, jint velocity_iterations, jint position_iterations)
{
    int substeps = velocity_iterations > 0 ? velocity_iterations : 1;
    float h = dt / substeps;
    for (int s = 0; s < substeps; s++) {
        for (int i = 0; i < MAX_BODIES; i++) {
            body_t *b = &bodies[i];
            if (!b->used || b->is_static)
                continue;
            b->vx += gravity_x * h;
            b->vy += gravity_y * h;
            b->x += b->vx * h;
            b->y += b->vy * h;
            b->angle += b->vx * h;
            for (int p = 0; p < (position_iterations > 0 ? position_iterations : 1); p++) {
                for (int j = 0; j < MAX_BODIES; j++) {
                    if (bodies[j].used && bodies[j].is_static)
                        collide_static(b, &bodies[j]);
                }
                clamp_axis(b, &b->x, &b->vx, &b->vy, b->hw, -WORLD_EDGE, WORLD_EDGE);
                clamp_axis(b, &b->y, &b->vy, &b->vx, b->hh, -WORLD_EDGE, WORLD_EDGE);
            }
        }
    }
}

/* Fills the array with the live bodies, at most max_count, and returns how many it filled. */
NATIVE(jint, getAllBodiesInfo)(JNIEnv *env, jobject self, jobjectArray infos, jint max_count)
{
    int count = 0, length = (*env)->GetArrayLength(env, infos);
    for (int i = 0; i < MAX_BODIES && count < max_count && count < length; i++) {
        if (!bodies[i].used)
            continue;
        jobject info = (*env)->GetObjectArrayElement(env, infos, count);
        if (info != NULL) {
            fill(env, info, i);
            (*env)->DeleteLocalRef(env, info);
        }
        count++;
    }
    return count;
}
