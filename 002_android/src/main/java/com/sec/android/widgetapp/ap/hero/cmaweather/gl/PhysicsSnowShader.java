/*
 * Draws one textured quad with a hand-built OpenGL ES 2.0 program whose brightness fades as its
 * vertical position drops below -0.75. The constructor compiles two inline GLSL sources, links
 * them, caches the attribute and uniform locations, and fills direct vertex and index buffers.
 * Each draw call then feeds those cached handles and the per-frame matrix, alpha and height to the
 * program. Every GL call here needs a current GL context on the calling thread, including the ones
 * in the constructor.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class PhysicsSnowShader {
    private int mProgramObject;
    private int mPositionLoc;
    private int mTextureId;
    private int mTexCoordLoc;
    private ShortBuffer mIndices;
    private FloatBuffer mVertices;
    private int mSamplerLoc;
    String fShaderStr;
    String vShaderStr;
    private int mAlpha;
    private int mObj_y;
    /**
     * Holds 4 vertices of 5 floats each (X, Y, Z, U, V), filled by the constructor from the
     * requested size.
     */
    private float[] mVerticesData = new float[20];
    /**
     * Fixed quad used when resize is false: half-width 1.70 and half-height 1.0, with V = 0 on the
     * top edge so the texture is not flipped.
     */
    private final float[] mVerticesData2 = {
            // X, Y, Z, U, V
            -1.70f,  1.0f, -0.1f, 0f, 0f,
            -1.70f, -1.0f, -0.1f, 0f, 1f,
             1.70f, -1.0f, -0.1f, 1f, 1f,
             1.70f,  1.0f, -0.1f, 1f, 0f,
    };
          
    /**
     * Two triangles over the diagonal from vertex 0 to vertex 2, both counter-clockwise: top-left,
     * bottom-left, bottom-right, then top-left, bottom-right, top-right.
     */
    private final short[] mIndicesData = { 0, 1, 2, 0, 2, 3 };
    private int mMVPMatrixHandle;


    /**
     * Allocates 4 bytes per float in native byte order so GL reads the values correctly, then
     * rewinds to position 0 so drawing starts at the first float.
     */
    static FloatBuffer allocBufferForAttribute(float[] data) {    
        FloatBuffer buffer = ByteBuffer
                .allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }
    /**
     * Returns the new shader handle right after compiling; the caller attaches it to a program and
     * links.
     */
    public static int loadShader ( int type, String shaderSrc )
    {
       int shader;

       // Create the shader object
       shader = GLES20.glCreateShader ( type );

       // Load the shader source
       GLES20.glShaderSource(shader, shaderSrc);

       // Compile the shader
       GLES20.glCompileShader(shader);

       return shader;
    }
    
    public PhysicsSnowShader(int baseTexture, boolean resize, float size) {
        // The fragment shader lowers alpha once obj_y is below -0.75: obj_y = -1.0 with alpha 1.0
        // gives 1.0 + (-0.25 × 3.2) = 0.2. At or above -0.75 the alpha is used unchanged.
        fShaderStr = ""
        		+ "precision mediump float;                            \n"
        		+ "varying vec2 v_texCoord;                            \n"
        		+ "uniform sampler2D s_texture;                        \n"
        		+ "uniform float alpha;                                \n"
        		+ "uniform float obj_y;                                \n"
        		+ "void main()                                         \n"
        		+ "{                                                   \n"
        		+ "  float loc_obj_y = obj_y;                            \n"
        		+ "  float loc_alpha = alpha;                             \n"
        		+ "   if(loc_obj_y < -0.75 && loc_alpha > 0.0)              \n"
        		+ "   {                                                    \n"
        		+ "      loc_alpha = loc_alpha + ((loc_obj_y+0.75)*3.2);       \n"
        		+ "   }                                                    \n"
        		+ "  gl_FragColor = loc_alpha * texture2D( s_texture, v_texCoord );\n"
        		+ "}";
        // a_position * uMVPMatrix treats the position as a row vector; draw uploads the transposed
        // matrix, so the product equals the usual matrix-times-position.
        vShaderStr =  
                "attribute vec4 a_position;   \n"
               + "attribute vec2 a_texCoord;   \n"
               + "uniform mat4 uMVPMatrix;     \n"
               + "varying vec2 v_texCoord;     \n"
               + "void main()                  \n"
               + "{                            \n"
               + "   gl_Position = a_position * uMVPMatrix; \n"
               + "   v_texCoord = a_texCoord;  \n"
               + "}                            \n";
        float sizeW = size;
        float sizeH = size;
        
        // A square of half-extent size at Z = -0.001; for example, size 0.05 spans -0.05 to 0.05
        // on both axes.
        float[] ver = {
                -sizeW,  sizeH, -0.001f,          0f, 0f,
             -sizeW, -sizeH, -0.001f,          0f, 1f,
              sizeW, -sizeH, -0.001f,          1f, 1f,
              sizeW,  sizeH, -0.001f,          1f, 0f,
         };
         
         System.arraycopy(ver, 0, mVerticesData, 0, ver.length);
        // With resize false the size argument is ignored and the fixed 1.70 × 1.0 quad is used
        // instead.
        if (!resize) {
            mVertices = allocBufferForAttribute(mVerticesData2); 
        } else {
            mVertices = allocBufferForAttribute(mVerticesData); 
        }
        // Allocates 2 bytes per short; the position is reset so glDrawElements reads from index 0.
        mIndices = ByteBuffer.allocateDirect(mIndicesData.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        mIndices.put(mIndicesData).position(0);
           
        int vertexShader = loadShader ( GLES20.GL_VERTEX_SHADER, vShaderStr );
        int fragmentShader = loadShader ( GLES20.GL_FRAGMENT_SHADER, fShaderStr );

        mProgramObject = GLES20.glCreateProgram();
        
        GLES20.glAttachShader(mProgramObject, vertexShader);
        GLES20.glAttachShader(mProgramObject, fragmentShader);
        
        GLES20.glLinkProgram(mProgramObject);
        // Locations can only be queried after a successful link; a name the linked program lacks
        // returns -1.
        mPositionLoc = GLES20.glGetAttribLocation(mProgramObject, "a_position");
        mTexCoordLoc = GLES20.glGetAttribLocation(mProgramObject, "a_texCoord");
        mSamplerLoc = GLES20.glGetUniformLocation(mProgramObject, "s_texture");
        mAlpha = GLES20.glGetUniformLocation(mProgramObject, "alpha");
        mObj_y = GLES20.glGetUniformLocation(mProgramObject, "obj_y");
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramObject, "uMVPMatrix");
        mTextureId = baseTexture;
    }
    public void draw(float[] mtx, float alpha, float obj_y) {
    	
    	float[] tmpMatrix = new float[16]; 
	      
    	// Transposing cancels the row-vector multiply in the vertex shader: with mtx = M, GLSL
    	// receives Mᵀ, and a_position * Mᵀ equals M * a_position.
    	Matrix.transposeM (tmpMatrix,0, mtx, 0);
    	
        // The program must be current before the glUniform calls below, because uniforms are set
        // on the program in use.
        GLES20.glUseProgram(mProgramObject);
        
        mVertices.position(0);
        // Uses a stride of 20 bytes, one interleaved vertex of 5 floats; the buffer's current
        // position, 0, marks where X starts.
        GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT, false, 20, mVertices);

        // Moving to float 3 skips X, Y and Z, so the texture-coordinate pointer starts at U of the
        // first vertex.
        mVertices.position(3);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 20, mVertices);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);            
        GLES20.glUniform1i(mSamplerLoc, 0);
        GLES20.glUniform1f(mAlpha, alpha);
        GLES20.glUniform1f(mObj_y, obj_y);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, tmpMatrix, 0);
        // Draws 6 indices, the two triangles of mIndicesData.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, mIndices);
        GLES20.glDisableVertexAttribArray(mPositionLoc);
    }
	public int getProgramObject() {
		return mProgramObject;
	}
	/**
	 * Replaces only the handle; the cached locations still come from the program linked in the
	 * constructor.
	 */
	public void setProgramObject(int mProgramObject) {
		this.mProgramObject = mProgramObject;
	}
}
