/*
 * Holds GLSL ES source strings for the programs ProgramDisplayImage links; their uniform and
 * attribute names match the names that class looks up. Each vertex shader scales and offsets the
 * quad's XY, replaces Z with a uniform, and applies view then projection. It passes scaled and
 * offset texture coordinates on. The fragment shaders differ: one plain sample, a normal-to-blur
 * blend, and a wave-distorted sample.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl;

public class Shader {
    /**
     * Position becomes proj × view × (aPosition.xy × posScale.xy + posOffset.xy, z, 1); the Z of
     * aPosition and of posScale and posOffset is not used.
     */
    public static final String mVertexBasicShader =  "precision mediump float;\n"
            + "attribute vec3 aPosition;\n"
            + "attribute vec2 aTexCoords;\n"
            + "uniform mat4 proj_matrix;\n"
            + "uniform mat4 view_matrix;\n"
            + "uniform vec3 posScale;\n"
            + "uniform vec3 posOffset;\n"
            + "uniform vec2 texScale;\n"
            + "uniform vec2 texOffset;\n"
            + "uniform float z;\n"
            + "varying vec2  vTexCoord;\n"
            + "void main(void)\n"
            + "{\n" + "   gl_Position = proj_matrix * view_matrix * vec4(aPosition.xy * posScale.xy + posOffset.xy, z, 1.0);\n"
            + "   vTexCoord = aTexCoords * texScale + texOffset;\n" + "}\n";

    /**
     * Multiplies all four channels by alpha, so color and opacity fade together.
     */
    public static final String mFragmentBasicShader = "precision mediump float;\t\t\t\t\t\n"
            + "uniform sampler2D texture;\t\t\t\t\n"
            + "uniform float alpha;\t\t\t\t\t\n"
            + "varying vec2 vTexCoord;\t\t\t\t\t\n"
            + "void main(void)\t\t\t\t\t\t\n"
            + "{ \t\t\t\t\t\t\t\t\n"
            + " gl_FragColor = alpha * texture2D(texture, vTexCoord);  \t\t\t\n"
            + "}\t\t\t\t\t\t\t\t\n"
        	;

    /**
     * Same transform as the basic vertex shader, paired with the two-texture background fragment
     * shader.
     */
    public static final String mVertexBGShader =  "precision mediump float;\n"
            + "attribute vec3 aPosition;\n"
            + "attribute vec2 aTexCoords;\n"
            + "uniform mat4 proj_matrix;\n"
            + "uniform mat4 view_matrix;\n"
            + "uniform vec3 posScale;\n"
            + "uniform vec3 posOffset;\n"
            + "uniform vec2 texScale;\n"
            + "uniform vec2 texOffset;\n"
            + "uniform float z;\n"
            + "varying vec2  vTexCoord;\n"
            + "void main(void)\n"
            + "{\n" 
            + "   gl_Position = proj_matrix * view_matrix * vec4(aPosition.xy * posScale.xy + posOffset.xy, z, 1.0);\n"
            + "   vTexCoord = aTexCoords * texScale + texOffset;\n"
            + "}\n";

    /**
     * When sampleDist > 0, the blur weight grows with V: sampleDist 5 at V = 0.4 gives 0.4 × 5 /
     * 10 = 0.2 blur. When sampleDist ≤ 0, only texture1 is drawn.
     */
    public static final String mFragmentBGShader = "precision mediump float;\t\t\t\t\t\n"
            + "uniform sampler2D texture1;\t\t\t\t\n"
            + "uniform sampler2D texture2;\t\t\t\t\n"
            + "uniform float alpha;\t\t\t\t\t\n"
            + "uniform float sampleDist;\t\t\t\t\t\n"
            + "varying vec2 vTexCoord;\t\t\t\t\t\n"
            + "void main(void)\t\t\t\t\t\t\n"
            + "{ \t\t\t\t\t\t\t\t\n"
            + " vec4 norm = texture2D(texture1, vTexCoord);  \t\t\n"
            + " vec4 blur = texture2D(texture2, vTexCoord);  \t\t\n"
            + " if (  sampleDist > 0.0) {\t\t\t\t\n"
            + " gl_FragColor = mix(norm, blur, vTexCoord.y*sampleDist/10.0) * alpha;\n"
            + " }\t\t  \t\t\t\t\t\n"
            + " else{\t\t  \t\t\t\t\t\n"
            + " gl_FragColor = alpha * vec4( norm);  \t\t\t\n"
            + " }\t\t  \t\t\t\t\t\n"
            + "}\t\t\t\t\t\t\t\t\n"; 
 
    /**
     * Same transform as the basic shader, plus a constant white v_color.
     */
    public static final String mVertexWaterWaveShader =  "precision mediump float;\n"
            + "attribute vec3 aPosition;\n"
            + "attribute vec2 aTexCoords;\n"
            + "uniform mat4 proj_matrix;\n"
            + "uniform mat4 view_matrix;\n"
            + "uniform vec3 posScale;\n"
            + "uniform vec3 posOffset;\n"
            + "uniform vec2 texScale;\n"
            + "uniform vec2 texOffset;\n"
            + "uniform float z;\n"
            + "varying vec2  vTexCoord;\n"
            + "varying vec4 v_color;"
            + "void main(void)\n"
            + "{\n" 
            + "   v_color = vec4(1, 1, 1, 1); \n"
            + "   gl_Position = proj_matrix * view_matrix * vec4(aPosition.xy * posScale.xy + posOffset.xy, z, 1.0);\n"
            + "   vTexCoord = aTexCoords * texScale + texOffset;\n"
            + "}\n";
    /**
     * Reads an offset from texture2 at (vTexCoord + xdelta) / 30, a heavily magnified slice that
     * slides as xdelta changes. The V lookup shifts by displacement.y × 0.1 − 0.05, between -0.05
     * and +0.05, so 0.5 gives no shift. It also shifts by a sine wave of amplitude 0.3 that moves
     * with timedelta. Because v_color is always white, multiplying by it leaves the sample
     * unchanged.
     */
    public static final String mFragmentWaterWaveShader = "precision mediump float;\t\t\t\t\t\n"
            + "uniform sampler2D texture1;\t\t\t\t\n"
            + "uniform sampler2D texture2;\t\t\t\t\n"
            + "uniform float alpha;\t\t\t\t\t\n"
            + "uniform float xdelta;\t\t\t\t\t\n"
            + "uniform float sampleDist;\t\t\t\t\t\n"
            + "uniform float timedelta;                                   \n"
            + "varying vec4 v_color;                                      \n"
            + "varying vec2 vTexCoord;\t\t\t\t\t\n"
            + "void main(void)\t\t\t\t\t\t\n"
            + "{ \t\t\t\t\t\t\t\t\n"
            + "  vec2 displacement = texture2D(texture2, (vTexCoord+xdelta)/30.0).xy;\n"
            + "  float t= vTexCoord.y + displacement.y*0.1 -0.05 +  (sin(vTexCoord.x * 5.0+timedelta) * 0.3); \n"
            + "  gl_FragColor = alpha * v_color * texture2D(texture1, vec2(vTexCoord.x,t));\n"
            + "}\t\t\t\t\t\t\t\t\n";

}
