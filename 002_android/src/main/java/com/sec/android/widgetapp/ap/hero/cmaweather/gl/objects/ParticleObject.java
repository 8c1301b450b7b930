package com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects;

/**
 * Plain mutable particle state with no behaviour of its own; every field starts at zero or false
 * until assigned.
 */
public class ParticleObject {

	public boolean active; // Active
	public float life; // Particle Life
	public float fade; // Fade Speed 
	public float size; // Texture Size

	public int texture; // Texture Id 

	public int rotate; 


	public float x; // X Position
	public float y; // Y Position
	public float z; // Z Position

	public float xi; // X Direction
	public float yi; // Y Direction
	public float zi;//Z Direction

	public float xr; //X Rotate
	public float yr; //Y Rotate
	public float zr; //Z Rotate

	public float xg; // X Gravity
	public float yg; // Y Gravity
	public float zg; // Z Gravity
	
	public float alpha;


}
