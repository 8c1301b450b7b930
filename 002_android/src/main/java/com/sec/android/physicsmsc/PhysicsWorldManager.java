/*
 * Runs a physics world on a thread of its own. A single manager owns a native controller and a
 * shared BodyInfo array, and run() starts a Looper whose handler does all world work. The public
 * request methods post messages (step, add, destroy, set velocity) that the handler runs in order
 * on that thread. Bodies to add go through a static queue that is filled before the message is
 * posted. After each step the handler has the controller fill the shared array and keeps the count
 * it returns.
 */
package com.sec.android.physicsmsc;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class PhysicsWorldManager implements Runnable {
	private static PhysicsWorldManager instance = null;
	private static PhysicsWorldHandler physicsWorldHandler = null;
	/**
	 * requestPhysicsWorldStep overwrites this before posting, and step() reads it on the physics
	 * thread. When several steps are queued, each one uses the value stored at the moment it runs,
	 * not the value from when it was posted.
	 */
	private static float physicWorldSteptime = 0.07f;
	private static int physicWorldVelocityIteration = 8;
	private static int physicWorldPositionIteration = 2;
	/**
	 * This is the upper bound given to getAllBodiesInfo. It does not depend on the max_body_cnt
	 * passed to preparePhysicsWorld.
	 */
	private static int physicWorldMaxBodyCnt = 100;
	private BodyInfo[] physics_bodies;
	private PhysicsmscControler physics_controler;
	private Thread pt = null;
	private float worldMinX, worldMinY, worldMaxX, worldMaxY;
	private float worldGravityX, worldGravityY;
	/**
	 * addBodies writes this on the physics thread with the id returned by the most recent create
	 * call. getLastAddedBodyId reads it from any thread.
	 */
	private static int lastAddedBodyIndex = -1;

	public static PhysicsWorldManager getInstance() {
		if (instance == null) {
			synchronized (PhysicsWorldManager.class) {
				instance = new PhysicsWorldManager();
			}
		}
		return instance;
	}

	/**
	 * The controller, bodies and handler are created later, by preparePhysicsWorld or setGravity.
	 */
	private PhysicsWorldManager() {
		physics_controler = null;
		worldMinX = -1f;
		worldMinY = -1f;
		worldMaxX = 1f;
		worldMaxY = 1f;
		worldGravityX = 0f;
		worldGravityY = 0f;
		physics_bodies = null;
	}

	/**
	 * Building the controller loads the native library and creates the world with the gravity
	 * stored at that time. A setGravity call made before preparation therefore takes effect here.
	 */
	private void makePhysicsController() {
		if (physics_controler == null) {
			physics_controler = new PhysicsmscControler();
			physics_controler.createWorld(worldGravityX, worldGravityY);
		}
	}

	/**
	 * Returns false and logs when no handler exists, that is, before the thread has set one up or
	 * after stopPhysicsWorld. The Bundle is attached only when it is non-null.
	 */
	private boolean requestToPhysicsHandler(int what, int arg, Bundle bData) {
		boolean bRet = true;

		if (physicsWorldHandler != null) {
			Message mass = Message.obtain();
			mass.what = what;
			mass.arg1 = arg;
			if (bData != null) {
				mass.setData(bData);
			}
			physicsWorldHandler.sendMessage(mass);
		} else {
			Log.e("elsein",
					"requestToPhysicsHandler::physicsWorldHandler is null");
			bRet = false;
		}
		return bRet;
	}

	private void startPhysicsWorld() {

		// Keeps a second Looper thread from starting while one is alive.
		if (isPhysicsWorldRunning() != true) {
			pt = new Thread(this);
			pt.start();
		} else {
			Log.d("elsein", "Physics thread already started!!");
		}
	}

	/**
	 * After this, getInstance builds a fresh manager. The static step time and last added id carry
	 * over to it.
	 */
	public void destroyPhysicsWorld() {
		stopPhysicsWorld();
		physics_bodies = null;
		instance = null;
	}

	public BodyInfo[] getBodies() {
		return physics_bodies;
	}

	public int getLastAddedBodyId() {
		return lastAddedBodyIndex;
	}

	/**
	 * This is the count returned by the last step's getAllBodiesInfo call.
	 */
	public int getlastBodiesCnt() {
		return PhysicsWorldHandler.lastBodiesCnt;
	}

	public boolean isPhysicsWorldRunning() {
		if (pt != null && pt.isAlive()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * physics_controler exists only after preparePhysicsWorld or setGravity, so one of them must
	 * run first.
	 */
	public boolean isUsable() {
		return physics_controler.isUsable();
	}

	/**
	 * A caller's array is used as it is. Otherwise max_body_cnt default bodies are made. The
	 * handler writes into this same array after every step.
	 */
	public void preparePhysicsWorld(int max_body_cnt, BodyInfo[] bodies_array) {
		if (bodies_array != null) {
			physics_bodies = bodies_array;
		} else {
			physics_bodies = new BodyInfo[max_body_cnt];
			for (int i = 0; i < max_body_cnt; i++) {
				physics_bodies[i] = new BodyInfo();
			}
		}

		if (physics_controler == null) {
			makePhysicsController();
		}

		// A running thread is reused and its world emptied (0 = all). The handler is given the
		// current body array.
		if (isPhysicsWorldRunning()) {
			requestDestroyAllBodies(0);
			synchronized (this) {
				if (physicsWorldHandler != null) {
					physicsWorldHandler.setPhysicsHandles(physics_controler, physics_bodies);
				}
			}
		} else {
			startPhysicsWorld();
		}

		Log.d("elsein", "------ PhysicsWorld prepared!! -------");
	}

	
	/**
	 * The body is queued before the message is posted, so addBodies finds it on the physics
	 * thread.
	 */
	public <T extends BodyInfo> boolean requestAddBody(BodyInfo tempinfo){
		PhysicsWorldHandler.addBodyTarget.add(tempinfo);
		return requestToPhysicsHandler(PhysicsWorldHandler.PHYSICS_ADD_BODIES, 0, null);
	}
	
	/**
	 * All list elements are queued before one message is posted, and that single message creates
	 * all of them.
	 */
	public boolean requestAddBody(ArrayList<? extends BodyInfo> bodies_to_add){
		PhysicsWorldHandler.addBodyTarget.addAll(bodies_to_add);
		return requestToPhysicsHandler(PhysicsWorldHandler.PHYSICS_ADD_BODIES, 0, null);
	}

	/**
	 * 
	 * @param how_many 
	 * 			0 = all
	 */
	public boolean requestDestroyAllBodies(int how_many) {
		return requestToPhysicsHandler(PhysicsWorldHandler.PHYSICS_DESTROY_ALL_BODIES,
				how_many, null);
	}

	public boolean requestDestroySingleBody(int body_id) {
		return requestToPhysicsHandler(PhysicsWorldHandler.PHYSICS_DESTROY_BODY,
				body_id, null);
	}

	public boolean requestPhysicsWorldStep(float dtime) {
		physicWorldSteptime = dtime;
		return requestToPhysicsHandler(PhysicsWorldHandler.PHYSICS_STEP, 0, null);
	}

	/**
	 * The velocity travels in a Bundle under the keys "x" and "y", which handleMessage reads back.
	 */
	public boolean requestSetVelocity(int body_id, float x, float y){
		Bundle velocity = new Bundle();
		velocity.putFloat("x", x);
		velocity.putFloat("y", y);
		return requestToPhysicsHandler(PhysicsWorldHandler.PHYSICS_SET_VELOCITY, body_id, velocity);
	}
	
	@Override
	public void run() {
		// Looper.prepare must come before the handler is bound to this thread's looper.
		// Looper.loop then blocks until a stop message or an unknown message code quits it.
		Looper.prepare();
		Log.d("elsein", "------ Start the physics thread -------");

		if (physicsWorldHandler != null) {
			Log.e("elsein", "physicsWorldHandler still exist!!!");
		}

		// Synchronized on the manager, like the handle updates in preparePhysicsWorld and
		// stopPhysicsWorld, so creating the handler does not interleave with them.
		synchronized (this) {
			if (Looper.myLooper() != null) {
				physicsWorldHandler = new PhysicsWorldHandler(
						Looper.myLooper());
				physicsWorldHandler.setPhysicsHandles(physics_controler, physics_bodies);
			}
		}
		Looper.loop();
		Log.d("elsein", "------ End the physics thread -------");
	}

	/**
	 * Gravity is always stored. It is pushed to the current world only when the native library
	 * loaded.
	 */
	public void setGravity(float gX, float gY) {
		worldGravityX = gX;
		worldGravityY = gY;
		if (physics_controler == null) {
			makePhysicsController();
		}
		if (physics_controler.isUsable()) {
			physics_controler.setGravity(worldGravityX, worldGravityY);
		}
	}

	public void setWorldSize(float minX, float minY, float maxX, float maxY) {
		worldMinX = minX;
		worldMinY = minY;
		worldMaxX = maxX;
		worldMaxY = maxY;
	}

	/**
	 * The handler reference is dropped as soon as the stop message is posted, so later requests
	 * return false. pt is cleared, which lets the next preparePhysicsWorld start a new thread even
	 * while the old loop is still finishing.
	 */
	public void stopPhysicsWorld() {
		if (isPhysicsWorldRunning()) {
			synchronized (this) {
				if (physicsWorldHandler != null) {
					Log.d("elsein", "send PHYSICS_STOP message");
					physicsWorldHandler
							.sendEmptyMessage(PhysicsWorldHandler.PHYSICS_STOP);
					physicsWorldHandler = null;
				}
			}
		}else{
			physicsWorldHandler = null;
		}
		pt = null;
	}

	/**
	 * Runs on the physics thread and is the only place the controller is called for stepping,
	 * adding, destroying and setting velocity.
	 */
	private static class PhysicsWorldHandler extends Handler {
		public static final int PHYSICS_STEP = 1;
		public static final int PHYSICS_ADD_BODIES = 2;
		public static final int PHYSICS_DESTROY_BODY = 3;
		public static final int PHYSICS_DESTROY_ALL_BODIES = 4;
		public static final int PHYSICS_SET_VELOCITY = 5;
		public static int PHYSICS_STOP = 0;
		/**
		 * The queue is shared between the calling threads and the physics thread. Copy-on-write
		 * lets addBodies remove entries while it iterates and while callers keep adding.
		 */
		public static CopyOnWriteArrayList<BodyInfo> addBodyTarget = new CopyOnWriteArrayList<BodyInfo>();
		public static int lastBodiesCnt = 0;
		private PhysicsmscControler physics_controler = null;
		private BodyInfo[] physics_bodies = null;
		
		public PhysicsWorldHandler(Looper looper) {
			super(looper);
			// Replacing the queue here means bodies queued before this handler existed are not
			// carried over.
			addBodyTarget = new CopyOnWriteArrayList<BodyInfo>();
		}

		/**
		 * Iterates a snapshot of the queue. Each body is created and then removed, so bodies added
		 * during the loop wait for the next add message. For example, a queued dynamic body with
		 * velocity (0, 3) is created with its material values, then setVelocity(newId, 0, 3) runs.
		 */
		public void addBodies() {
			if (addBodyTarget != null) {
				if (addBodyTarget.size() == 0) {
				} else {
					for (BodyInfo current_element : addBodyTarget) {
						if (current_element.isStatic() != true) {
							lastAddedBodyIndex = physics_controler
									.createDynamicBody(current_element.getX(),
											current_element.getY(),
											current_element.getWidth(),
											current_element.getHeight(),
											current_element.getDensity(),
											current_element.getRestitution(),
											current_element.getFriction());
						} else {
							lastAddedBodyIndex = physics_controler
									.createStaticBody(current_element.getX(),
											current_element.getY(),
											current_element.getWidth(),
											current_element.getHeight());
						}
						PointF pF = current_element.getLinearVelocity();
						if(pF.x == 0.0 && pF.y == 0.0){
							
						}else{
							setVelocity(lastAddedBodyIndex, pF.x, pF.y);
						}
						addBodyTarget.remove(current_element);
					}
				}
			} else {
				Log.e("elsein", "addBodyTarget is null!! in addBodies");
			}
		}

		/**
		 * Creates only the first queued body, always as a dynamic one, and applies the
		 * "velX"/"velY" velocity from the Bundle when either part is nonzero. It then clears the
		 * whole queue.
		 */
		public void addOneBody(Bundle velocity_data) {
			if (addBodyTarget != null) {
				if (addBodyTarget.size() == 0) {
					Log.e("elsein", "addBodyTarget is size is zero!!");
				} else {
					BodyInfo current_element = addBodyTarget.get(0);

					lastAddedBodyIndex = physics_controler.createDynamicBody(
							current_element.getX(), current_element.getY(),
							current_element.getWidth(),
							current_element.getHeight(),
							current_element.getDensity(),
							current_element.getRestitution(),
							current_element.getFriction());

					if (velocity_data != null) {
						float x_vel = velocity_data.getFloat("velX");
						float y_vel = velocity_data.getFloat("velY");
						if (x_vel != 0.0 || y_vel != 0.0) {
							setVelocity(lastAddedBodyIndex, x_vel, y_vel);
						}
					}
					addBodyTarget.clear();
				}
			} else {
				Log.e("elsein", "addBodyTarget is null!! in addOneBody");
			}
		}

		public void destroyAllBodies(int how_many) {
			physics_controler.destroyAllBodies(how_many);
		}

		public void destroyBody(int body_id) {
			physics_controler.destroyBody(body_id);
		}

		

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case PHYSICS_STEP:
				step();
				break;
			case PHYSICS_ADD_BODIES:
				addBodies();
				break;
			case PHYSICS_DESTROY_BODY:
				destroyBody(msg.arg1);
				break;
			case PHYSICS_DESTROY_ALL_BODIES:
				destroyAllBodies(msg.arg1);
				break;
			case PHYSICS_SET_VELOCITY:
				// arg1 carries the body id. The Bundle carries the velocity put in by
				// requestSetVelocity.
				setVelocity(msg.arg1, msg.getData().getFloat("x"), msg.getData().getFloat("y"));
				break;
			case 0: // stop: clear the world and end the physics thread
				// The world is emptied with 0, meaning all, and the handles are dropped before the
				// loop quits. Looper.quit discards any messages still pending.
				physics_controler.destroyAllBodies(0);
				releasePhysicsHandles();
				if (Looper.myLooper() != null) {
					Looper.myLooper().quit();
				}
				break;
			// An unknown code also ends the loop, but it does not destroy bodies or release the
			// handles.
			default: {
				if (Looper.myLooper() != null) {
					Looper.myLooper().quit();
				}
				break;
			}
			}
		}
		
		public void releasePhysicsHandles(){
			physics_controler = null;
			physics_bodies = null;
		}

		public void setPhysicsHandles(PhysicsmscControler target_controler,
				BodyInfo[] target_bodies) {
			physics_controler = target_controler;
			physics_bodies = target_bodies;
		}

		public void setVelocity(int body_id, float vel_x, float vel_y){
			physics_controler.setBodyLinearVelocity(body_id, vel_x, vel_y);
		}

		/**
		 * Advances the world using the static step time and iteration counts, then copies up to
		 * physicWorldMaxBodyCnt bodies into the shared array. The returned count is stored
		 * statically for getlastBodiesCnt.
		 */
		public void step() {
			physics_controler.step(physicWorldSteptime,
					physicWorldVelocityIteration, physicWorldPositionIteration);
			lastBodiesCnt = physics_controler.getAllBodiesInfo(physics_bodies,
					physicWorldMaxBodyCnt);
		}
	}
	
	/**
	 * Pairs a body id with an x and y velocity. Its fields are package-private.
	 */
	public static class VelocityFeature {
		int id;
		float x, y;
		
		public VelocityFeature(int ids, float vel_x, float vel_y){
			id = ids;
			x = vel_x;
			y = vel_y;
		}
	}

	
}
