/*
 * Wraps one linked GL program that draws a textured quad, with setters for the uniforms used by
 * the shader sources in Shader. Call order: construct (builds the quad buffers), init (links a
 * program and looks up handles), use, the predraw and matrix setters, then draw. A handle of -1
 * means "none": draw and clear do nothing without a program. GL silently ignores uniform calls
 * made at location -1, so a setter for a uniform the chosen shader lacks does nothing.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl;

import android.opengl.GLES20;

import com.samsung.surfacewidget.gl.Program;
import com.samsung.surfacewidget.gl.ShaderUtil;

import java.nio.FloatBuffer;

public class ProgramDisplayImage extends Program {

    /**
     * -1 means no program is linked yet or the last one has been deleted.
     */
    private int mImageProgramId = -1;
    FloatBuffer mTriangleVertices;
    FloatBuffer mTextureCoords;
    // shader inputs
    int maTexCoordsHandle = -1;
    int maPositionHandle = -1;

    /**
     * All handles stay -1 until init runs; init then fills them.
     */
    int muPosScaleHandle = -1;
    int muPosOffsetHandle = -1;
    int muTexScaleHandle = -1;
    int muTexOffsetHandle = -1;
    int muAlphaHandle = -1;
    int msTextureHandle = -1;
    int msTexture2Handle = -1;
    int muSampleDistHandle = -1;
    int muZHandle = -1;
    int muTimedeltaHandle = -1;
    int muXdeltaHandle = -1;
    int muProjectionMatrixHandle = -1;
    int muViewMatrixHandle = -1;

    /**
     * Only builds the vertex and texture-coordinate buffers; there is no GL program until init is
     * called.
     */
    public ProgramDisplayImage() {
        mTriangleVertices = allocBufferForAttribute(ShaderUtil.mQuadVertices);
        mTextureCoords = allocBufferForAttribute(ShaderUtil.mQuadTextureCoordinates);
        mImageProgramId = -1;
    }

    /**
     * Deletes the program and resets the id, so calling clear twice, or before init, is harmless.
     */
    public void clear() {
        if (mImageProgramId > -1) {
            GLES20.glDeleteProgram(mImageProgramId);
            mImageProgramId = -1;
        }
    }

    /**
     * The vertex count is the float count divided by 3; for example, a buffer of 18 floats draws 6
     * vertices, or 2 triangles. The caller must have called use and set the uniforms first.
     */
    public void draw() {
        if (mImageProgramId > -1) {
            sendVertexAttribute(maPositionHandle, mTriangleVertices, 3);
            sendVertexAttribute(maTexCoordsHandle, mTextureCoords, 2);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0,
                    mTriangleVertices.limit() / 3);
        }
    }

    public int getAttributeLocation(String location) {
        int handle = GLES20.glGetAttribLocation(mImageProgramId, location);
        checkGLError("glGetAttribLocation " + location);
        return handle;
    }

    public int getUniformLocation(String location) {
        int handle = GLES20.glGetUniformLocation(mImageProgramId, location);
        checkGLError("getUniformLocation " + location);
        return handle;
    }

    /**
     * Deletes any earlier program first, so calling init again replaces it rather than keeping
     * both.
     */
    public void init(String vshader, String pshader, boolean isBlur) {
        clear();
        mImageProgramId = Program.createProgram(vshader, pshader);

        maPositionHandle = getAttributeLocation("aPosition");
        maTexCoordsHandle = getAttributeLocation("aTexCoords");

        muPosScaleHandle = getUniformLocation("posScale");
        muPosOffsetHandle = getUniformLocation("posOffset");
        muTexScaleHandle = getUniformLocation("texScale");
        muTexOffsetHandle = getUniformLocation("texOffset");
        muAlphaHandle = getUniformLocation("alpha");

        // Non-blur sources name their sampler "texture", matching mFragmentBasicShader. Blur
        // sources use "texture1", "texture2" and "sampleDist", matching mFragmentBGShader and
        // mFragmentWaterWaveShader.
        if(!isBlur){
            msTextureHandle = getUniformLocation("texture");
            msTexture2Handle = -1;
            muSampleDistHandle = -1;

        }else{
            muSampleDistHandle = getUniformLocation("sampleDist");
            msTextureHandle = getUniformLocation("texture1");
            msTexture2Handle = getUniformLocation("texture2");

        }
        
        muZHandle = getUniformLocation("z");
        muProjectionMatrixHandle = getUniformLocation("proj_matrix");
        muViewMatrixHandle = getUniformLocation("view_matrix");
        muTimedeltaHandle = getUniformLocation("timedelta");
        muXdeltaHandle = getUniformLocation("xdelta");

    }
    
    /**
     * Also asks GL whether the id still names a program, beyond the local -1 check.
     */
    public boolean isValidShader(){
        return (mImageProgramId > -1 && GLES20.glIsProgram(mImageProgramId));
    }
    
    /**
     * Like every uniform setter here, this affects the program only if use has made it current.
     */
    public void predrawAlpha(float alpha) {
        GLES20.glUniform1f(muAlphaHandle, alpha);
    }

    public void predrawXdelta(float x) {
        GLES20.glUniform1f(muXdeltaHandle, x);
    }

    public void predrawTimedelta(float v) {
        GLES20.glUniform1f(muTimedeltaHandle, v);
    }

    public void predrawSampleDist(float sampleDist) {
        GLES20.glUniform1f(muSampleDistHandle, sampleDist);
        
    }
    public void predrawPositionOffset(float a ,float b,float c){
        GLES20.glUniform3f(muPosOffsetHandle, a,b,c);
    }
    public void predrawPositionScale(float a ,float b,float c){
        GLES20.glUniform3f(muPosScaleHandle, a,b,c);
    }

    public void predrawTextureScale(float a, float b) {

        GLES20.glUniform2f(muTexScaleHandle, a, b);
  
    }
    public void predrawTextureOffset(float a,float b) {
        GLES20.glUniform2f(muTexOffsetHandle, a, b);
    }

    /**
     * Binds to unit 0 and points the sampler at that unit.
     */
    public void predrawTexture(int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(msTextureHandle, 0);
    }

    public void predrawZ(float valueZ) {
        GLES20.glUniform1f(muZHandle, valueZ);
    }

    public void setProjectionMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(muProjectionMatrixHandle, 1, false, matrix, 0);
    }

    public void setViewMatrix(float[] mViewMatrix) {
        GLES20.glUniformMatrix4fv(muViewMatrixHandle, 1, false, mViewMatrix, 0);
    }

    /**
     * Units 0 and 1 feed the two samplers. After a non-blur init the second sampler handle is -1,
     * so only the binding to unit 1 takes effect.
     */
    public void predrawTexture(int texture1IdHandle, int texture2IdHandle) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture1IdHandle);
        GLES20.glUniform1i(msTextureHandle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2IdHandle);
        GLES20.glUniform1i(msTexture2Handle, 1);
    }

    public void use() {
        GLES20.glUseProgram(mImageProgramId);
    }
}
