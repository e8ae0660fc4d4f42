/*
 * Runs one playable level: it loads a RUBE scene and its textures through the asset manager, wraps
 * each scene image in a sprite object chosen by image name or a "texurename" custom property,
 * steps the Box2D world on a fixed timestep, makes the world camera follow the player, and draws
 * every sprite list in a fixed order. Loading is a chain of calls: restartLevel queues the scene,
 * onAssetsReady takes it and queues its textures with queueTextures, and pollLoading calls
 * onSceneLoaded, which builds the sprites and registers this object as the contact listener.
 * beginContact then reads the two fixtures' category bits to apply damage, pickups, grounding and
 * level completion. Bodies that must move because of a contact are queued and moved later in
 * updatePhysics. Results go to the shared GameState, the HUD on the screen and the stored
 * progress.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.utils.Array;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;
import com.veltalor.the.exit.gate.rube.RubeScene;
import com.veltalor.the.exit.gate.rube.loader.RubeSceneAsyncLoader;
import com.veltalor.the.exit.gate.rube.loader.serializers.utils.RubeImage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The controller is registered as the world's contact listener in onSceneLoaded, so beginContact
 * and endContact run inside world.step during updatePhysics. For this reason the contact handlers
 * only queue body moves in pendingBodies and pendingContactDrops instead of moving bodies
 * directly.
 */
public class LevelController implements ContactListener {

    /**
     * The HUD camera is sized to the screen in pixels and centered on it. It is built once in the
     * constructor and not moved afterwards in the shown code.
     */
    private OrthographicCamera hudCamera;

    public OrthographicCamera worldCamera;

    public float zoomTarget = 0f;
    public float zoomSpeed  = 0.1f;
    public float zoomOffset = 0f;
    /**
     * These are the smallest x and y the camera center may take. They are 0.48 and 0.44 of the
     * view size. For example, with a view width of 10 the camera stops at x = 4.8, so its left
     * edge sits at -0.2.
     */
    public float leftLimit,  bottomLimit;

    /**
     * Queued bodies are moved to this y, under the playable area, in place of being destroyed. The
     * constructor sets it to -3.5.
     */
    public float parkedBodyY;

    public  Vector3 camTarget;
    public  Vector3 camTmp;

    /**
     * renderScene stores the camera position here before the follow logic runs, so these hold the
     * camera position from the previous frame.
     */
    public float lastCamX,  lastCamY;
    public  GamePlayScreen screen;

    public Character ninja;

    /**
     * Holds a TrapSprite for each image whose texurename starts with "dallers". loadScene rebuilds
     * the list and resetLevelState sets it to null.
     */
    private Array dallers;  
    private Array drops;
    private Array  dropBases;

    /**
     * Screen pixels per world unit: screen size divided by the world view size. The show*At and
     * moveKey*At helpers use these to place HUD items over world positions.
     */
    public float pixelsPerUnitX, pixelsPerUnitY;
 

    /**
     * renderScene sets each of these counters to zero at the start of the matching draw loop.
     */
    public int dallerCount, capsuleCount, keyGlowCount, starCount, liftCount, dropCount, dropBaseCount, shahiBugCount; 

    /**
     * Holds one PlatformMover per prismatic joint that the scene does not flag with
     * isnottoaddinlist. updatePhysics calls updateMotor on each of them every frame.
     */
    public  Array prismaticLinks; 	


    private RubeScene       rubeScene;
    private Array        decorations;
    private Array        capsules;  
    public  Array        keyGlows;
    public  Array        stars;
    public  Array        lifts;
    /**
     * Holds drops that hit something during a contact callback. updatePhysics takes one drop per
     * frame from the front and calls syncBody on it, outside world.step.
     */
    private Array        pendingContactDrops;
 
    public  Array        shahiBugs;
    public  JailActor    prison;  
    public  Gate         gate;

    /**
     * Holds bodies to park at parkedBodyY. beginContact adds them and updatePhysics removes them
     * one per frame.
     */
    public   Array        pendingBodies;
    private Batch            batch;

    public   float        screenWidth, screenHeight;
    /**
     * Maps an asset path to a Texture so that images sharing a file do one asset manager lookup.
     * restartLevel disposes these textures and empties the map.
     */
    private Map         textureCache;
    /**
     * Holds every texture path that queueTextures asked the asset manager to load, so that
     * restartLevel can unload the same paths.
     */
    public   Array        loadedAssetPaths;
    public GameAssets  assets;
    public GameState state;
  
    /**
     * The size of the world camera's view in world units, taken from state.baseSpeed and
     * state.scaledSpeed.
     */
    public   float              worldViewWidth, worldViewHeight;
    public   int                decorCount;
    /**
     * A single shared vector. loadScene overwrites it with each image's size just before that
     * image's sprite is built, so each sprite constructor receives this same instance.
     */
    private static final Vector2 tmpVector = new Vector2();
    
    public  World   world;
    /**
     * The level size, read from the world's "width" and "height" custom properties in
     * onSceneLoaded. Each is 0 when its property is absent.
     */
    public float levelWidth, levelHeight;
    /**
     * The largest camera center x and y, set in onSceneLoaded from the level size minus 0.48 of
     * the view width and 0.46 of the view height.
     */
    public float rightLimit, topLimit; 


    /**
     * This star-pickup particle effect is placed at hitX/hitY by startParticles. renderScene draws
     * it while particleTimer is positive.
     */
    public ParticleEffect particles;
    public float hitX,  hitY;

    /**
     * The last frame time after update has clamped it to at most 0.25 seconds.
     */
    public float frameDelta = 0f;
    private int   velocityIterations = 8;
    private int   positionIterations = 3;

    /**
     * Frame time not yet used by a physics step, carried into the next frame.
     */
    private float stepAccumulator;   
    /**
     * The fixed physics step. It starts at 1/60 s and onSceneLoaded replaces it when the scene
     * gives a nonzero stepsPerSecond.
     */
    private float timeStep = 1f / 60f;

 
    public float cameraLerp = 0.5f;  
	/**
	 * The scene asset path queued by the last restartLevel. It is empty before the first restart,
	 * and the next restart unloads it.
	 */
	public String currentScenePath = "";
    /**
     * startParticles sets this to 1. Each render frame lowers it by 0.02, so the effect draws for
     * about 50 frames.
     */
    public float particleTimer = 0f;
    int flag = 0;
    /**
     * renderScene uses this field, not a local variable, as the index of every draw loop.
     */
    int i = 0;
    /**
     * updateTimer and formatElapsed both use these as scratch fields and overwrite them on each
     * call. resetLevelState sets them to zero.
     */
    int seconds = 0;
    int minutes = 0;
   
    
    /**
     * state.baseSpeed and state.scaledSpeed give the world view size. They must be nonzero for
     * pixelsPerUnitX and pixelsPerUnitY to be finite, because float division by zero gives
     * Infinity.
     */
    public LevelController(GameAssets game,   GameState progress, Batch batch, GamePlayScreen screen) {
    	
        this.assets      = game;
        this.state  = progress;
        this.screen    = screen;

        this.screenWidth   = Gdx.graphics.getWidth();
        this.screenHeight  = Gdx.graphics.getHeight();
        this.worldViewWidth   = this.state.baseSpeed;
        this.worldViewHeight  = this.state.scaledSpeed;
        // Example: with baseSpeed 10 and scaledSpeed 6, leftLimit is 4.8 and bottomLimit is 2.64.
        this.leftLimit     = this.worldViewWidth  * 0.48F;
        this.bottomLimit   = this.worldViewHeight * 0.44F;

        this.camTarget     = new Vector3();
        this.camTmp        = new Vector3();

        
		// Create the world camera and set its position
		this.worldCamera = new OrthographicCamera(worldViewWidth, worldViewHeight);
		// Centering the camera on half the view size puts the view's lower-left corner at world
		// (0, 0).
		this.worldCamera.position.set(this.worldViewWidth / 2, this.worldViewHeight / 2, 0);
		this.worldCamera.update();
        this.hudCamera = new OrthographicCamera(
        	    Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        	this.hudCamera.position.set(
        	    Gdx.graphics.getWidth()  / 2,
        	    Gdx.graphics.getHeight() / 2, 0);
        	this.hudCamera.zoom = 1f;
        	this.hudCamera.update();
        this.batch         = batch;
        // These containers are created here so that restartLevel's unload and dispose loops have
        // something to work on before any scene has loaded.
        this.textureCache  = new HashMap();
        this.loadedAssetPaths = new Array();
        this.pendingBodies    = new Array();
        this.pendingContactDrops = new Array();

        this.parkedBodyY      = -3.5f;
 
        // Example: an 800 x 480 screen with a 10 x 6 world view gives 80 pixels per unit on both
        // axes.
        this.pixelsPerUnitX = this.screenWidth  / this.state.baseSpeed;
        this.pixelsPerUnitY = this.screenHeight / this.state.scaledSpeed;
        this.particles = new ParticleEffect();
        // The effect file and its images are read from the internal "particales" folder.
        this.particles.load(Gdx.files.internal("particales/onstarpartacle.p"), Gdx.files.internal("particales"));
        // The effect is scaled by 0.007 because it is drawn with the world camera's projection,
        // not in screen pixels.
        this.particles.scaleEffect(0.007F);
    }


    /**
     * Builds the level's sprite lists from the scene. Each texture is taken from textureCache or
     * from the asset manager, so queueTextures must have queued these paths and loading must have
     * finished first. The asset manager's get throws if an asset is not loaded. Each image is
     * tested by name first and then by texurename, and the first test that matches decides the
     * sprite class.
     */
    private void loadScene(RubeScene scene) {

        Array images    = scene.getImages();
        Array joints   = scene.getJoints();

        // The lists are rebuilt only when the scene has images. With no images, the lists keep
        // whatever values they had, which is null after resetLevelState.
        if(images!=null &&  images.size > 0 ) {
          this.decorations = new Array();
          this.dropBases = new Array();
          // Rebuilding both pending queues drops any entries left over from the previous world.
          this.pendingContactDrops = new Array();
          this.drops       = new Array();
          this.dallers    = new Array();
          this.capsules    = new Array();
          this.keyGlows    = new Array();
          this.stars       = new Array();
          this.prismaticLinks   = new Array();
          this.pendingBodies  = new Array();
          this.shahiBugs       = new Array();
          this.lifts       = new Array();
   
          for (int i = 0; i < images.size; i++) {

             RubeImage image = (RubeImage) images.get(i);

             tmpVector.set(image.width, image.height);

             // This path format must match the one in queueTextures, or the asset manager lookup
             // below fails.
             String texturePath = "data/rubeimages/" + image.file;
             Texture image_texture = (Texture) textureCache.get(texturePath);
             if (image_texture == null) {
            	 image_texture = assets.assetManager.get(texturePath, Texture.class);
            	 textureCache.put(texturePath, image_texture);
             }

             // The texurename property is read from the image's body, not from the image, and
             // defaults to null.
             String cstm = (String)scene.getCustom(image.body, "texurename", null);
             Texture particle_texture = (Texture) textureCache.get("data/rubeimages/"+cstm);
             // Textures named by texurename are fetched only when the value is not null and does
             // not end in ".p", which is the same rule queueTextures uses when it queues them.
             if(cstm!=null && particle_texture == null && !cstm.endsWith(".p") ) {
            	 particle_texture = assets.assetManager.get("data/rubeimages/"+cstm, Texture.class);
            	 textureCache.put("data/rubeimages/"+cstm, particle_texture);
             }

             // The ninja, prison and gate fields hold one object each. If several images share one
             // of these names, the last one processed is kept.
             if(image.name.equals("ninjaimage")){

                ninja = new Character( image_texture, image.flip, image.body, image.color,
                                                        tmpVector, image.center, image.angleInRads * MathUtils.radiansToDegrees , this.state, this.assets,  this);
 

             } else if(image.name.equals("prison" )){

                 prison  =  new JailActor(  image_texture, image.flip, image.body, image.color, tmpVector, image.center,
                                                image.angleInRads * MathUtils.radiansToDegrees , this.assets, this.state, this);

                 prison.resetToIdle();

             }
             else if(image.name.equals("prison1" )){

                 gate  =  new Gate(  image_texture, image.flip, image.body, image.color, tmpVector,
                                                image.center, image.angleInRads * MathUtils.radiansToDegrees , this.assets, this.state, this);

                 gate.reset();

               } 
            else if(image.name.equals("drops")) {

                DropSprite drop = new DropSprite( image_texture , image.flip, image.body, image.color, tmpVector,
                                                      image.center, image.angleInRads * MathUtils.radiansToDegrees, this.assets, this.state, this);

                this.drops.add(drop);

            } else if(image.name.equals("dropbase")) {

                SpikeSprite dropBase = new SpikeSprite( image_texture , image.flip, image.body, image.color, tmpVector,
                                                      image.center, image.angleInRads * MathUtils.radiansToDegrees, this.assets, this.state, this);

                this.dropBases.add(dropBase);

            }
            else if(image.name.equals("starimage")){

                StarSprite star= new StarSprite(  image_texture, image.flip, image.body, image.color, tmpVector, image.center,
                                                 image.angleInRads * MathUtils.radiansToDegrees , this.assets, this.state, this);

                this.stars.add(star);

            }
            else if(image.name.equals("shahibug")){

                // The slide axis flag and range come from the image's xdirect, minvalue and
                // maxvalue properties on the rubeScene field. onSceneLoaded passes that same scene
                // in as scene. xdirect defaults to false, while minvalue and maxvalue have no
                // default.
                AnimatedSlidingSprite shahi= new AnimatedSlidingSprite(  image_texture, image.flip, image.body, image.color, tmpVector, image.center,
                        image.angleInRads * MathUtils.radiansToDegrees , (Boolean)this.rubeScene.getCustom(image, "xdirect", false), 
                        (Float)this.rubeScene.getCustom(image, "minvalue"),(Float)this.rubeScene.getCustom(image, "maxvalue"), this.state, this.assets, this);

                this.shahiBugs.add(shahi);
            }
            else if(image.name.equals("lift")){

                SlidingSprite lift= new SlidingSprite(  image_texture, image.flip, image.body, image.color, tmpVector, image.center,
                        image.angleInRads * MathUtils.radiansToDegrees , (Boolean)this.rubeScene.getCustom(image, "xdirect", false), 
                        (Float)this.rubeScene.getCustom(image, "minvalue"),(Float)this.rubeScene.getCustom(image, "maxvalue"), this.state, this.assets, this);

                this.lifts.add(lift);
            }
            else if(cstm!=null && cstm.equals("keyglow.png") ) {

               GlowSprite glow = new GlowSprite( image_texture, image.flip, image.body, image.color, tmpVector,
            		                                   image.center, image.angleInRads * MathUtils.radiansToDegrees , particle_texture, this.assets, this.state, this);

               this.keyGlows.add(glow);

            }
            else if(cstm!=null && cstm.startsWith("dallers")) {

                TrapSprite daller =  new TrapSprite(  image_texture, image.flip, image.body, image.color, tmpVector,
                		                                  image.center, image.angleInRads * MathUtils.radiansToDegrees , cstm , this.assets, this.state, this);

                this.dallers.add(daller);


            }
            else if(cstm!=null && cstm.startsWith("capsules") && particle_texture!= null) {

                 SpinningBodySprite capsule =  new SpinningBodySprite( image_texture, image.flip, image.body, image.color, tmpVector,
                		   image.center, image.angleInRads * MathUtils.radiansToDegrees , particle_texture, this.assets, this.state, this);

                 this.capsules.add(capsule);


            }
            else{
                BodySprite decor   =  new BodySprite( image_texture, image.flip, image.body, image.color, tmpVector,
                                                      image.center, image.angleInRads * MathUtils.radiansToDegrees , this.assets, this.state, this);

                this.decorations.add(decor);

            }
          }
        }  		

        // Joints are kept only when their type name is "PrismaticJoint" and isnottoaddinlist is
        // false. Because of this filter, the last argument passed to PlatformMover is false for
        // every mover that is built. minDistance and maxDistance default to 0.
        if(joints!=null && joints.size > 0) {

         for (int i = 0; i < joints.size; i++) {

            if( (( Joint ) joints.get(i)).getType().name().equals("PrismaticJoint")
                                  && !(Boolean) this.rubeScene.getCustom(joints.get(i), "isnottoaddinlist", false)) {

                PlatformMover prismaticHolder =new PlatformMover(                                                                         										         
                    		(PrismaticJoint) joints.get(i),										         
							     ((Joint) joints.get(i)).getBodyA(),
							     ((Joint) joints.get(i)).getBodyB(), 
							     (Float) this.rubeScene.getCustom( joints.get(i), "minDistance", 0.0f),
							     (Float) this.rubeScene.getCustom( joints.get(i), "maxDistance", 0.0f),																									         
								 (Boolean) this.rubeScene.getCustom(joints.get(i), "isnottoaddinlist", false));

                this.prismaticLinks.add( prismaticHolder); 

            }
         }
 
        }  


    }

    /**
     * Advance the physics world in fixed increments using accumulator pattern.
     * Also processes pending contact-triggered actions and continuous input.
     */
    private void updatePhysics(float delta) {
	    	flag = 0;

			// When notPaused is false the world does not step and the accumulator does not grow.
			// Physics stays frozen, and no backlog builds up while it is off.
			if(this.state.notPaused) {
	
				// Example with the default 1/60 s step: a delta of 0.04 runs two steps and carries
				// about 0.0067 s to the next frame.
				stepAccumulator+=delta;
	
				while(stepAccumulator>=timeStep) {
	
					world.step(timeStep, velocityIterations, positionIterations);
	
					stepAccumulator-=timeStep;
	
				}
	
				// Forces are cleared once, after all of this frame's steps have run.
				world.clearForces();
	
			}
            
			
			// Only one queued drop is processed per frame. A burst of drop contacts is handled
			// over several frames.
			if(pendingContactDrops!=null && pendingContactDrops.size>0) {
	
				DropSprite collider = (DropSprite) pendingContactDrops.get(0);
	
				collider.syncBody();
	
				pendingContactDrops.removeIndex(0);
	
			}
			
		
			// At most one queued body is handled per frame. It is moved to y = parkedBodyY (-3.5),
			// keeping its x and angle. Bodies cannot be transformed during a contact callback,
			// which is why collected items are queued in beginContact and moved here instead.
			if(pendingBodies!=null && pendingBodies.size>0) {
	
				((Body) pendingBodies.get(0)).setTransform(((Body) pendingBodies.get(0)).getPosition().x, parkedBodyY, ((Body) pendingBodies.get(0)).getAngle());
	
				pendingBodies.removeIndex(0);
	
			}
	
	
	        
	    	// When both movingLeft and movingRight are true, only left is applied. While onHazard
	    	// is set, each moving frame tries handleHitD again, and its blinkTimer check spaces
	    	// the damage out.
	    	if(this.state.levelRunning && this.state.notPaused && this.state.movingLeft) {
	
					ninja.moveLeft();
	
					if(this.state.onHazard&&screen.rewardPopup.isFaded()) {
	
						handleHitD();
	
					}
	
		    }else if(this.state.levelRunning && this.state.notPaused && this.state.movingRight) {
	
					ninja.moveRight();
	
					if(this.state.onHazard&&screen.rewardPopup.isFaded()) {
	
						handleHitD();
	
					}
	
		    }


            // Motors update every frame, even while paused.
            for(int i=0;prismaticLinks!=null&&i<prismaticLinks.size;i++) {
	
						PlatformMover pg = (PlatformMover)prismaticLinks.get(i);
	
						pg.updateMotor();
	
			}
    }

    /** Render all world sprites with camera-follow behaviour. */
    private void renderScene(float delta) {
    	
    	// The level clock and the timer text advance only while the level is running and not
    	// paused.
    	if(this.state.levelRunning && this.state.notPaused) {
    		
    		 screen.elapsedSeconds+=delta;
    		 updateTimer();
    	}
    	
             lastCamX = worldCamera.position.x;
			 lastCamY = worldCamera.position.y;		
		    

		 if(this.state.levelRunning) {	  

		            // The camera x follows the player only while the player is inside the side
		            // limits, so it holds its last value at an edge. The camera y also holds while
		            // playerSliding is true, and below bottomLimit it is pinned to bottomLimit.
		            if(ninja. body.getPosition().x >= this.leftLimit && ninja. body.getPosition().x <= this.rightLimit)  {

		                worldCamera.position.x = ninja. body.getPosition().x;

		            }

		            if(ninja. body.getPosition().y >= this.bottomLimit && ninja. body.getPosition().y <= this.topLimit && !this.state.playerSliding) {

		                worldCamera.position.y = ninja. body.getPosition().y;

		            }
                    
                    if(ninja.body.getPosition().y < this.bottomLimit) {
                    	
                    	worldCamera.position.y = this.bottomLimit;
                    	
                    }
                    
		            worldCamera.update();
		 }


		 // Every draw below uses world coordinates. Later draws are layered over earlier ones, so
		 // the player is drawn over everything except lifts.
		 batch.setProjectionMatrix(worldCamera.combined);

		        

		            decorCount=0;

		            if(decorations!=null && decorations.size > 0) {
                
		                for(i=0;i<decorations.size;i++) {            	

		                    ((BodySprite) decorations.get(i)).draw(batch, delta);

		                }
		            }

		            if(prison!=null) {

		            	prison.draw(batch, delta);

		            }
		            
		            if(gate!=null) {

		            	gate.draw(batch, delta);

		            }
		            

                    dallerCount = 0;
                    
		            if(dallers!=null && dallers.size>0) {

	                	for(i=0;i<dallers.size;i++) {

	                		((TrapSprite) dallers.get(i)).draw(batch, delta);

	                    }

		            }


                    capsuleCount = 0;

                    if(capsules!=null && capsules.size > 0) {

	                      for(i=0;i<capsules.size;i++) {

	                    	  ((SpinningBodySprite) capsules.get(i)).draw(batch, delta);

	                      }

                    }


                    keyGlowCount=0;

                		if(keyGlows!=null && keyGlows.size > 0) {
                    
                			for(i=0;i<keyGlows.size;i++) {

                				( (GlowSprite) keyGlows.get(i) ).draw(batch, delta);
                    
                			}

                		}
                		 
		                starCount = 0;   

		                if(stars!=null && stars.size > 0) {

		                	for(i=0;i<stars.size;i++) {

			                  ( (StarSprite) stars.get(i) ).draw(batch, delta);

                          }
                        
		                }


 
                    shahiBugCount = 0;
		            if(shahiBugs!=null && shahiBugs.size>0) {
	                           
	                      for(i=0;i<shahiBugs.size;i++) {
	                        	
	                        	( ( AnimatedSlidingSprite) shahiBugs.get(i) ).draw(batch, delta);

	                        }

		            }
		            
		            dropCount = 0;

		                if(drops!=null && drops.size > 0) {

		                    for(i=0;i<drops.size;i++) {

		                           ((DropSprite) drops.get(i)).draw(batch, delta);

		                    }

		                }
                               
		                dropBaseCount = 0;
 
		                if(dropBases!=null && dropBases.size > 0) {

		                    for(i=0;i<dropBases.size;i++) {

		                           ( (SpikeSprite) dropBases.get(i)).draw(batch, delta);

		                    }

		                }

 
                       // The particle effect is drawn and updated only while particleTimer is
                       // above zero. It stops 50 frames after startParticles.
                       if(particleTimer>0) {

			                   particles.draw(batch, delta);
			                   particleTimer-=0.02f;

	                    }

                        // The null check covers a scene that had no "ninjaimage" image.
                        if(ninja!=null) {

                        ninja.render(batch, delta);

                        }
		                 
                        liftCount = 0;
                        if(lifts!=null && lifts.size > 0) {

		                    for(i=0;i<lifts.size;i++) {

		                           ( (SlidingSprite) lifts.get(i)).draw(batch, delta);

		                    }

		                }
	 
    }

    /** Converts a world position to screen space and passes it to the HUD. */
    private void showEarnLabel1At(float wX, float wY) {
        // Example: with the camera at (5, 3), a world point (6, 3.5), an 800 x 480 screen and 80
        // pixels per unit, the label goes to (480, 280). Camera zoom is not used in this
        // conversion.
        float relX = wX - worldCamera.position.x;
        float relY = wY - worldCamera.position.y;

        screen.rewardPopup.showEarnLabel1(screenWidth  / 2f + relX * pixelsPerUnitX,
                           screenHeight / 2f + relY * pixelsPerUnitY);
    }

    /**
     * This uses the same world-to-screen mapping as showEarnLabel1At, but targets the second earn
     * label.
     */
    private void showEarnLabel2At(float wX, float wY) {
        float relX = wX - worldCamera.position.x;
        float relY = wY - worldCamera.position.y;

        screen.rewardPopup.showEarnLabel2(screenWidth  / 2f + relX * pixelsPerUnitX,
                           screenHeight / 2f + relY * pixelsPerUnitY);
    }

    /**
     * This uses the same world-to-screen mapping, but targets the power label shown when a capsule
     * is collected.
     */
    private void showPowerLabelAt(float wX, float wY) {
        float relX = wX - worldCamera.position.x;
        float relY = wY - worldCamera.position.y;

        screen.rewardPopup.showPowerLabel(screenWidth  / 2f + relX * pixelsPerUnitX,
                          screenHeight / 2f + relY * pixelsPerUnitY);
    }


    /** Called once the RUBE scene asset finishes loading. */
    private void onSceneLoaded() {
        // loadScene runs before world is assigned. This works because building the sprites reads
        // only the scene, not the world field.
        loadScene(rubeScene);
        world = rubeScene.getWorld();

        levelWidth  = (Float) this.rubeScene.getCustom(world, "width",  0.0f);
        levelHeight = (Float) this.rubeScene.getCustom(world, "height", 0.0f);

        this.state.levelWidth = this.levelWidth;
        this.state.levelHeight = this.levelHeight;

        // Example: a level 40 units wide with baseSpeed 10 gives rightLimit 35.2, which mirrors
        // leftLimit at the other edge.
        this.rightLimit = this.state.levelWidth - this.state.baseSpeed * 0.48f;
        this.topLimit = this.state.levelHeight - this.state.scaledSpeed * 0.46f;

        // Physics step tuning
        velocityIterations = rubeScene.velocityIterations;
        positionIterations = rubeScene.positionIterations;
        if (rubeScene.stepsPerSecond != 0) {
            // Example: stepsPerSecond 60 gives a step of 1/300 s. A value of 0 keeps the previous
            // timeStep.
            timeStep = 1f / rubeScene.stepsPerSecond / 5f;
        }

        // The world must be assigned before this call. From here on, every world.step in
        // updatePhysics can call beginContact and endContact.
        world.setContactListener(this);

        // The scene is cleared only after the world, its custom values and all images and joints
        // have been read from it.
        rubeScene.clear();
        // This line assumes loadScene built a ninja, so the scene needs a "ninjaimage" image.
        ninja.updateOffset(this);
        screen.loaded = true;
    }
    
    private void openGate() {

    	gate.open();

    }
    
    /**
     * Delegates to the key panel. beginContact uses it only to choose which "first find" message
     * to show.
     */
    private boolean isKeyMissing() {

    	return screen.keyPanel.isKey0Missing();

    }
    
    private void openPrison() {

    	prison.resetAnimation();

    }


    /** Clear level-scoped resources. */
    public void resetLevelState() {
 
            pendingContactDrops   = null;
            prismaticLinks    = null;
            decorations    = null;
            dropBases     = null;
            drops          = null;
            dallers       = null;
            ninja   = null;
            prison         = null;
            gate         = null;
            stars          = null;
            pendingBodies     = null;
            keyGlows       = null;
            capsules       = null;
            shahiBugs       = null;
            lifts = null;
            minutes = seconds = 0;
            stepAccumulator=0;
            
            state.runScore = state.secondsLeft = 0;
            state.setRespawnPoint(new Vector2(0, 0));

     }

    /** Clamp the frame time, then step the physics and draw the scene. */
    public void update(float delta) {

        // The clamp limits the physics catch-up after a long stall. With a 1/60 s step, a 0.5 s
        // frame runs 15 steps instead of 30.
        frameDelta = delta;
        if(frameDelta > 0.25f) {
            frameDelta = 0.25f;
        }
        // Physics runs first so that the camera and sprites in renderScene use positions from this
        // frame's steps.
        updatePhysics(frameDelta);
        renderScene(frameDelta);

    }

    /**
     * Places the HUD's first key over a world position, using the same mapping as the label
     * helpers.
     */
    public void moveKey0At(float hitX, float hitY) {
        float relX = hitX - worldCamera.position.x;
        float relY = hitY - worldCamera.position.y;

        screen.keyPanel.moveKey0(screenWidth  / 2f + relX * pixelsPerUnitX,
                                  screenHeight / 2f + relY * pixelsPerUnitY);
    }

    /**
     * Places a hint message over a world point, using the same world-to-screen mapping.
     */
    public void showMessageAt(float hitX, float hitY, String message) {
        float relX = hitX - worldCamera.position.x;
        float relY = hitY - worldCamera.position.y;

        screen.rewardPopup.showHint(screenWidth  / 2f + relX * pixelsPerUnitX,
                                 screenHeight / 2f + relY * pixelsPerUnitY, message);
    }

    /**
     * Delegates to restartLevel, which starts the full unload-and-reload chain.
     */
    public void reloadLevel() {

        restartLevel();

    }

    public void moveKey1At(float hitX, float hitY) {
        float relX = hitX - worldCamera.position.x;
        float relY = hitY - worldCamera.position.y;

        screen.keyPanel.moveKey1(screenWidth  / 2f + relX * pixelsPerUnitX,
                                  screenHeight / 2f + relY * pixelsPerUnitY);
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }


    @Override
    public void beginContact(Contact contact) {
            // Each branch compares both orders of the fixture pair, and only the first matching
            // branch runs. Most branches pair a category with 9 or 10, but only a pair with 9
            // resets grounding where the branch checks it. Callbacks run inside world.step, so
            // bodies are only queued here, never transformed.
            Fixture x1 =  contact.getFixtureA();
            Fixture x2 =  contact.getFixtureB();

            // Contact between category 9 and category 1, 29 or 30 grounds the player and refills
            // jumpsLeft to maxJumps.
            if(((  x1.getFilterData().categoryBits == 1 ||
                   x1.getFilterData().categoryBits == (short)29 ||
                   x1.getFilterData().categoryBits == (short)30) && x2.getFilterData().categoryBits == (short)9)
               || (x1.getFilterData().categoryBits == (short)9 &&
                   (  x2.getFilterData().categoryBits == 1 ||
                      x2.getFilterData().categoryBits == (short)29 ||
                           x2.getFilterData().categoryBits == (short)30)) ) {

                  ninja.grounded   = true;                      
                  state.playerJumping   = false;
                  state.jumpsLeft = state.maxJumps;

                  if( x1.getFilterData().categoryBits == (short)30 || x2.getFilterData().categoryBits == (short)30 ) {

             
                    if(x1.getFilterData().categoryBits == (short)30 ) {

                      // The respawn point takes its x from the category 30 body and its y from the
                      // player plus 0.1. Example: a body at x 12 with the player at y 2.4 gives
                      // (12, 2.5).
                      state.setRespawnPoint (new Vector2(x1.getBody().getPosition().x, 
                           ninja.body.getPosition().y+0.1f));

                    } else {

                    	 state.setRespawnPoint(new Vector2(x2.getBody().getPosition().x, 
                                 ninja.body.getPosition().y+0.1f));

                    } 
 
                  }
             

           } 
           else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 2) ||
                   (x1.getFilterData().categoryBits == 2 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {
                // Category 2 deals hit A damage. It grounds the player only when the 9 fixture is
                // part of the pair.
                handleHitA();

                  if(x1.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 9) {

                	  ninja.grounded   = true;                      
                      state.playerJumping   = false;
                      state.jumpsLeft = state.maxJumps;


                  }

           }
           else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 13) ||
                   (x1.getFilterData().categoryBits == 13 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {
                     // Category 13 deals hit B damage and always grounds the player, whether the 9
                     // or the 10 fixture touched it.
                     handleHitB();
                 ninja.grounded   = true;    	  	      
                 state.playerJumping   = false;
                 state.jumpsLeft = state.maxJumps;

           }else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10 ) && x2.getFilterData().categoryBits == 28) ||
                    (x1.getFilterData().categoryBits == 28 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {
                    // hit by a drop

                     handleDropHit();

                     // The drop fixture's body must have its DropSprite as user data, or this cast
                     // fails.
                     DropSprite drop =  (x1.getFilterData().categoryBits == 28?(DropSprite)x1.getBody().getUserData():
                                         ((DropSprite)x2.getBody().getUserData()));
                     
                     // The drop is respawned at the first world contact point. syncBody runs
                     // later, from pendingContactDrops in updatePhysics, outside the step.
                     drop.respawn(contact.getWorldManifold().getPoints()[0]);
                     pendingContactDrops.add(drop);

      }else if(((x1.getFilterData().categoryBits == 28) && x2.getFilterData().categoryBits == 1) ||
              (x1.getFilterData().categoryBits == 1 && x2.getFilterData().categoryBits == 28) ) {
              //  drop reaches the ground
              DropSprite drop =  (x1.getFilterData().categoryBits == 28?(DropSprite)x1.getBody().getUserData():
                                  ((DropSprite)x2.getBody().getUserData()));

              // A drop reaching category 1 is respawned the same way as a drop that hits the
              // player, but without any damage.
              drop.respawn(contact.getWorldManifold().getPoints()[0] );
              pendingContactDrops.add(drop);

      } else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 8) ||
                 (x1.getFilterData().categoryBits == 8 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {
                  // Category 8 deals hit D damage on first touch. The 9 fixture also sets
                  // onHazard, which makes updatePhysics repeat the damage.
                  handleHitD();

                  // Standing on category 8 with the 9 fixture sets onHazard. updatePhysics then keeps
                  // applying handleHitD while onHazard stays true and the HUD has faded. endContact
                  // clears onHazard when the contact ends.
                  if(x1.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 9) {

                      ninja.grounded   = true;                      
                      state.playerJumping   = false;
                      state.jumpsLeft = state.maxJumps;
                      state.onHazard = true;

            }

      } 
      else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 4) ||
                (x1.getFilterData().categoryBits == 4 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {// dallers pickup
            // The category 4 body's TrapSprite is triggered, the first earn label is shown over
            // it, and the body is queued for parking.
            if(x1.getFilterData().categoryBits == 4) {

                 ((TrapSprite)x1.getBody().getUserData()).trigger();
                 showEarnLabel1At(x1.getBody().getPosition().x, x1.getBody().getPosition().y);
                 pendingBodies.add(x1.getBody());

           } else {

                   ((TrapSprite)x2.getBody().getUserData()).trigger();
                   showEarnLabel1At(x2.getBody().getPosition().x, x2.getBody().getPosition().y);
                   pendingBodies.add(x2.getBody());

          }

          ninja.playDallersEffect();

      }else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 3) ||
               (x1.getFilterData().categoryBits == 3 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {// dallers pickup

            // Category 3 follows the same steps as category 4, but shows the second earn label and
            // plays the yellow effect.
            if(x1.getFilterData().categoryBits == 3) {

                    ((TrapSprite)x1.getBody().getUserData()).trigger();
                    showEarnLabel2At(x1.getBody().getPosition().x, x1.getBody().getPosition().y);
                    pendingBodies.add(x1.getBody());

          } else {

                    ((TrapSprite)x2.getBody().getUserData()).trigger();
                    showEarnLabel2At(x2.getBody().getPosition().x, x2.getBody().getPosition().y);
                    pendingBodies.add(x2.getBody());

          }

           ninja.playYellowEffect();

       } else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 7) ||
               (x1.getFilterData().categoryBits == 7 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {
            // Category 7 completes the level at once, with no item check.
            onLevelComplete();

     }else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 12) ||
               (x1.getFilterData().categoryBits == 12 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {
               // key1
            if(x1.getFilterData().categoryBits == 12) pendingBodies.add(x1.getBody()); else pendingBodies.add(x2.getBody());

            moveKey0At(x1.getBody().getPosition().x, x1.getBody().getPosition().y);
            ninja.playStarEffect();
            // Only this first key plays the key-found sound; the other keys play the item-collect
            // sound.
            assets.playKeyFound();

      }else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 16) ||
               (x1.getFilterData().categoryBits == 16 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {
               // key2
             if(x1.getFilterData().categoryBits == 16) pendingBodies.add(x1.getBody()); else pendingBodies.add(x2.getBody());

             moveKey1At(x1.getBody().getPosition().x, x1.getBody().getPosition().y);
             ninja.playStarEffect();
             assets.playItemCollect();
      }else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 17) ||
               (x1.getFilterData().categoryBits == 17 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {
               // key3
              if(x1.getFilterData().categoryBits == 17) pendingBodies.add(x1.getBody()); else pendingBodies.add(x2.getBody());

              moveKey2At(x1.getBody().getPosition().x, x1.getBody().getPosition().y);
              ninja.playStarEffect();
              assets.playItemCollect();
      }else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 18) ||
               (x1.getFilterData().categoryBits == 18 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {
              // key4
              if(x1.getFilterData().categoryBits == 18) pendingBodies.add(x1.getBody()); else pendingBodies.add(x2.getBody());

              moveKey3At(x1.getBody().getPosition().x, x1.getBody().getPosition().y);
              ninja.playStarEffect();
              assets.playItemCollect();
      }else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 19) ||
               (x1.getFilterData().categoryBits == 19 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {
              // key5

                if(x1.getFilterData().categoryBits == 19) pendingBodies.add(x1.getBody()); else pendingBodies.add(x2.getBody());

                moveKey4At(x1.getBody().getPosition().x, x1.getBody().getPosition().y);
                ninja.playStarEffect();
                assets.playItemCollect();
      } else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 11) ||
               (x1.getFilterData().categoryBits == 11 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {
               // power capsule

               if(x1.getFilterData().categoryBits == 11)  {
                   pendingBodies.add(x1.getBody());
                   showPowerLabelAt(x1.getBody().getPosition().x, x1.getBody().getPosition().y);
             } else  {
                   pendingBodies.add(x2.getBody());
                   showPowerLabelAt(x2.getBody().getPosition().x, x2.getBody().getPosition().y);

              }


            // A capsule fills the health bar without a check of the current health.
            screen.healthBar.fill();
            ninja.playPowerEffect();
            assets.playCapsuleCollect();
      } else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 22) ||
              (x1.getFilterData().categoryBits == 22 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {
              // gate
             if(hasAllItems()) {
            	assets.onGateOpened();
            	openGate();
              	onLevelComplete();
             } else {
                 if(isKeyMissing()) {
                   	   // The message position is always taken from fixture A. The message shown
                   	   // depends on isKeyMissing, and the gate only opens when hasAllItems returns true.
                   	   showMessageAt(x1.getBody().getPosition().x, x1.getBody().getPosition().y, "Sorry first find the key");
                 }
                 else {
                         showMessageAt(x1.getBody().getPosition().x, x1.getBody().getPosition().y, "Sorry first find all the items given above");
                 }
            }
           

 
      } else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 21) ||
              (x1.getFilterData().categoryBits == 21 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {
              // prison
             if(hasAllItems()) {
            	assets.onGateOpened();
              	openPrison();
              	onLevelComplete();
             } else {
                 if(isKeyMissing()) {
                   	   showMessageAt(x1.getBody().getPosition().x, x1.getBody().getPosition().y, "Sorry first find the key");
                 }
                 else {
                         showMessageAt(x1.getBody().getPosition().x, x1.getBody().getPosition().y, "Sorry first find all the items given above");
                 }
            }

           
 
     } else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 5) ||
            (x1.getFilterData().categoryBits == 5 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {

                  // Category 5 grounds the player only through the 9 fixture, but kills through
                  // either fixture.
                  if(x1.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 9) {

                      ninja.grounded   = true;                      
                      state.playerJumping   = false;
                      state.jumpsLeft = state.maxJumps;


             }

                  handleFatalHit();

      }else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 6) ||
                (x1.getFilterData().categoryBits == 6 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {
               // star pickup
             if(x1.getFilterData().categoryBits == 6) {

                  pendingBodies.add(x1.getBody());
                  hitX = x1.getBody().getPosition().x;
                  hitY = x1.getBody().getPosition().y;

                  ((StarSprite)x1.getBody().getUserData()).collect();

            } else {

                 pendingBodies.add(x2.getBody());

          	     hitX =  x2.getBody().getPosition().x;
         	     hitY =  x2.getBody().getPosition().y;

         	     ((StarSprite)x2.getBody().getUserData()).collect();

        }

        startParticles();

      }else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 27)||
              (x1.getFilterData().categoryBits == 27 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {

        	  
	              // Category 27 grounds the player and then kills through handleFatalHit, like
	              // category 5, with an extra sound.
	              ninja.grounded   = true;                      
	              state.playerJumping   = false;
	              state.jumpsLeft = state.maxJumps;
	              
	              
	              // assets.onForkGroundDeath is called only while levelRunning is true. handleFatalHit then checks
	              // levelRunning itself.
	              if(state.levelRunning) {
	            	
	            	  assets.onForkGroundDeath();
	            	  
	              }
	              
	              handleFatalHit();
 

      } else if(((x1.getFilterData().categoryBits == 9 || x1.getFilterData().categoryBits == 10) && x2.getFilterData().categoryBits == 26) ||
              (x1.getFilterData().categoryBits == 26 && (x2.getFilterData().categoryBits == 9 || x2.getFilterData().categoryBits == 10)) ) {
        	  
              ninja.grounded   = true;                      
              state.playerJumping   = false;
              state.jumpsLeft = state.maxJumps;
              

              // Chooses the category 26 body from whichever fixture carries that category.
              Body b = x1.getFilterData().categoryBits == 26? x1.getBody():x2.getBody();

              if( b.getType().equals(BodyDef.BodyType.DynamicBody) ) {

								    // A dynamic body gets an impulse of (1, -1) at its own
								    // position and is woken. Any other body type is queued and
								    // parked instead.
								    b.applyLinearImpulse(1, -1, b.getPosition().x, b.getPosition().y, true);

									assets.playIceBreak();
              }
              else {

			     pendingBodies.add(b);

			  }

      }

    }


    /**
     * Tears down the current level and queues the next scene. The order matters: the world
     * references are dropped first, then assets are unloaded, cached textures are disposed, and
     * the world is disposed, all before the new scene is loaded. Loading finishes later through
     * onAssetsReady and pollLoading.
     */
    public void restartLevel() {

    	    resetLevelState();

            state.onHazard = false;
            // A new asset manager is created if none exists, so the unload and load calls below
            // always have one.
            if(assets.assetManager==null) {
            	assets.assetManager = new AssetManager();
            }
            
            // Unloads the previous scene path; the empty default means nothing is unloaded on the
            // first run.
            if(currentScenePath != null && !currentScenePath.equals("")) {
            	assets.assetManager.unload(currentScenePath);
            }

            // Every texture path recorded by queueTextures is unloaded, and then the list is
            // emptied so that the next scene starts fresh.
            if(loadedAssetPaths != null && loadedAssetPaths.size > 0) {

                for(int i=0;i<loadedAssetPaths.size;i++) {

                	 assets.assetManager.unload((String) loadedAssetPaths.get(i));

                }

                loadedAssetPaths.clear();
           }
			if(textureCache != null) {

				// Every cached texture is disposed before the map is cleared.
				Iterator iterator = textureCache.keySet().iterator();
				while(iterator.hasNext()) {

					Object key = iterator.next();
					Texture entry = (Texture) textureCache.get(key);

					entry.dispose();

				}
				textureCache.clear();

			}
			
			if( world!=null) {

				// The world is disposed and the field is set to null, so neither dispose nor a
				// second restart disposes it again.
				world.dispose();
				world = null;

			 } 

			if(rubeScene!=null ) {

				rubeScene.clear();

			}

            // The RUBE scene loader must be set before the load call on the next line.
            assets.assetManager.setLoader(RubeScene.class, new RubeSceneAsyncLoader( new InternalFileHandleResolver()));
            // The level index wraps with modulo so that level values past the end of the stage go back to
            // the first level. onAssetsReady and the score code index with state.level directly, so a
            // wrapped level value would break them.
            assets.assetManager.load(state.levels[state.theme][state.level%state.levels[state.theme].length].scenePath,RubeScene.class);
            // The same wrapped path is stored, so the next restart unloads exactly what was loaded
            // here.
            currentScenePath = state.levels[state.theme][state.level%state.levels[state.theme].length].scenePath;
            
    		
             // loaded stays false until onSceneLoaded sets it, and queueTextures clears
             // sceneLoading.
             screen.sceneLoading =  true;
             screen.loaded = false;            
    }

    /**
     * Same mapping as moveKey0At, for the third key slot.
     */
    public void moveKey2At(float hitX, float hitY) {
        float relX = hitX - worldCamera.position.x;
        float relY = hitY - worldCamera.position.y;

        screen.keyPanel.moveKey2(screenWidth  / 2f + relX * pixelsPerUnitX,
                                  screenHeight / 2f + relY * pixelsPerUnitY);
    }
    
    /**
     * Each time the asset manager reports everything loaded, this runs onSceneLoaded. Callers must
     * stop polling once screen.loaded turns true.
     */
    public void pollLoading() {
		if(assets.assetManager.update()) {
       	 	   onSceneLoaded();
        }
   }
    
    /**
     * Same mapping as moveKey0At, for the fourth key slot.
     */
    public void moveKey3At(float hitX, float hitY) {
        float relX = hitX - worldCamera.position.x;
        float relY = hitY - worldCamera.position.y;

        screen.keyPanel.moveKey3(screenWidth  / 2f + relX * pixelsPerUnitX,
                                  screenHeight / 2f + relY * pixelsPerUnitY);
  }  	

    /**
     * Once update reports the queued scene loaded, this stores it and queues its textures. Those
     * textures finish loading during later pollLoading calls.
     */
    public void onAssetsReady() {
	     if(assets.assetManager.update()) {
		
		      // Here level is used without the modulo from restartLevel, so it must already be
		      // within range.
		      rubeScene = assets.assetManager.get(state.levels[state.theme][state.level].scenePath, RubeScene.class);		
	          queueTextures();
	      }
    }

    /**
     * Same mapping as moveKey0At, for the fifth key slot.
     */
    public void moveKey4At(float hitX, float hitY) {
        float relX = hitX - worldCamera.position.x;
        float relY = hitY - worldCamera.position.y;

        screen.keyPanel.moveKey4(screenWidth  / 2f + relX * pixelsPerUnitX,
                                  screenHeight / 2f + relY * pixelsPerUnitY);
  }

    @Override
    public void endContact(Contact contact) {

        // Only the end of a 1-to-9 contact clears grounded. Ending contact with 29, 30 or any
        // other category leaves it unchanged.
        if((contact.getFixtureA().getFilterData().categoryBits == 1 && contact.getFixtureB().getFilterData().categoryBits == 9) ||
           (contact.getFixtureA().getFilterData().categoryBits == 9 && contact.getFixtureB().getFilterData().categoryBits == 1)) {

            ninja.grounded = false;

        } else if((contact.getFixtureA().getFilterData().categoryBits == 9 && contact.getFixtureB().getFilterData().categoryBits == 8) ||
                  (contact.getFixtureA().getFilterData().categoryBits == 8 && contact.getFixtureB().getFilterData().categoryBits == 9)) {

            // Leaving category 8 with the 9 fixture clears onHazard, which stops the repeated
            // handleHitD calls in updatePhysics.
            state.onHazard = false;

        }

    }

    /**
     * Queues every texture that loadScene will later fetch. It uses the same path rules, so both
     * methods must change together. Each path is also recorded in loadedAssetPaths for unloading.
     * Textures get linear filtering and generated mipmaps.
     */
    public void queueTextures() {

        TextureParameter textureParameter = new TextureParameter();
        textureParameter.minFilter = TextureFilter.Linear;
        textureParameter.magFilter = TextureFilter.Linear;
        textureParameter.genMipMaps = true;

        assets.assetManager.setLoader(Texture.class, new TextureLoader
                     (new InternalFileHandleResolver()));

        Array images    =  (Array) rubeScene.getImages();

        if(images!=null &&  images.size > 0 ) {

         for (int i = 0; i < images.size; i++) {

           RubeImage image = (RubeImage) images.get(i);
           String texturePath = "data/rubeimages/" + image.file;
           loadedAssetPaths.add(texturePath);

           assets.assetManager.load(texturePath, Texture.class, textureParameter);

           // Like loadScene, this reads texurename from the image's body and skips values ending
           // in ".p".
           String cstm = (String)rubeScene.getCustom(image.body, "texurename", null);

           if(cstm!=null && !cstm.endsWith(".p")) {

                     String particle_texture = "data/rubeimages/"+cstm;
                     loadedAssetPaths.add(particle_texture);

                      assets.assetManager.load(particle_texture, Texture.class, textureParameter);

           }

            }

         }
       // Clearing sceneLoading marks that texture queueing is done.
       screen.sceneLoading = false;
    }


    /**
     * Puts the camera back at its starting spot, with the view's lower-left corner at the world
     * origin.
     */
    public  void centerCamera() {

        worldCamera.position.set(this.worldViewWidth / 2f, this.worldViewHeight / 2f, worldCamera.position.z);
        worldCamera.update();

    }

    /**
     * Clamps the camera to the level limits on each axis only when the player is outside them.
     * Example: with leftLimit 4.8, a player at x 2 puts the camera at 4.8. A player inside the
     * limits leaves the camera where it was.
     */
    public void  followNinjaCamera() {

            if( ninja.body.getPosition().x < this.leftLimit) {

                  worldCamera.position.x =  this.leftLimit;

            }else if( ninja.body.getPosition().x >= this.rightLimit) {

                  worldCamera.position.x = this.rightLimit;

            }

            if( ninja.body.getPosition().y < this.bottomLimit) {

                    worldCamera.position.y =  this.bottomLimit;

            }  else if( ninja.body.getPosition().y > topLimit) {

                   worldCamera.position.y = topLimit;

            }

            worldCamera.update();
    }
 

    /**
     * All the death handlers do nothing once the level is over (levelRunning false). Handlers A, B and
     * D also skip while the player's cooldown is positive. Each hit costs a different amount of
     * health: A 0.15, B 0.4, C 0.3, D 0.1. With no health left, the death and purchase flow runs
     * instead.
     */
    public void handleHitA() {
    	 
    	 // Hits are ignored while blinkTimer is positive.
    	 if(!state.levelRunning || ninja.blinkTimer>0) {
    		 
    		 return;
    		 
    	 }

        state.untouched = false;
        // Hits A, B and the drop hit call showBackground, while hit D calls dimBackground.
        screen.rewardPopup.showBackground();

        // Health is checked before the decrease, so a hit that takes health to zero does not kill.
        // Death comes on the next hit that finds the bar not alive.
        if(screen.healthBar.isAlive()) {

           screen.healthBar.decrease(0.15f);
           assets.playLifeLooseHammer();
           ninja.startBlink();

        } else{

        	 assets.playDie();
             ninja.setDead();
             screen.onPlayerDied();

        }

   }

    public void handleHitB() {
   	
   	 if(!state.levelRunning|| ninja.blinkTimer>0) {
		 
		 return;
		 
	 }

       state.untouched = false;
       screen.rewardPopup.showBackground();

       if(screen.healthBar.isAlive()) {

          // B costs 0.4, the most of the four non-fatal hits.
          screen.healthBar.decrease(0.4f);
          assets.playLifeLooseHammer();
          ninja.startBlink();

       } else{

	      assets.playDie();
          ninja.setDead();
          screen.onPlayerDied();

       }

   }

   /**
    * Unlike hits A, B and D, this hit has no blinkTimer check, so drops deal damage even while the
    * player blinks.
    */
   public void handleDropHit() {

      if(state.levelRunning) {

	    state.untouched = false;
	    screen.rewardPopup.showBackground();

	    if(screen.healthBar.isAlive()) {

	       screen.healthBar.decrease(0.3f);
		   assets.playChemicalDrop();
		   ninja.startBlink();

	    } else{

	    assets.playDie();
	    ninja.setDead();
	    screen.onPlayerDied();

	    }
     }

   }

   /**
    * handleFatalHit empties the health bar outright and always goes to the death flow, whatever health
    * remains.
    */
   public void handleFatalHit() {

       if(state.levelRunning) {

	     state.untouched = false;
	     screen.rewardPopup.showBackground();
	     // The bar is emptied before the death flow, so it shows zero whatever health was left.
	     screen.healthBar.empty();

	     assets.playDie();
	     ninja.setDead();
	     screen.onPlayerDied();

        }

   }

   /**
    * This is the hit repeated from updatePhysics while onHazard is set. Its blinkTimer check
    * limits how often it applies.
    */
   public void handleHitD() {
	   
	   if(!state.levelRunning|| ninja.blinkTimer>0) {
			 
			 return;
			 
		 }

       state.untouched = false;
       screen.rewardPopup.dimBackground();

       if(screen.healthBar.isAlive()) {

          screen.healthBar.decrease(0.1f);
          assets.playLifeLooseHammer();
  		  ninja.startBlink();

       } else{
    	          assets.playDie();
    	          ninja.setDead();
                  screen.onPlayerDied();

      }

   }

   /**
    * Shows the lose result and stops the level music.
    */
   public void  loseLevel() {

		screen.onLose();
		screen.resultPanel.onResultState();
		screen.stopLevelMusic();


   }

   public void updateTimer() {

       // Example: a time limit of 90 with 15.7 s elapsed gives (int)74.3 = 74, which is 1 minute
       // 14 seconds and the text "01:14".
       seconds = (int)((state.levels[state.theme][state.level].timeLimit-screen.elapsedSeconds));
      
	   minutes = seconds/60;
       seconds =  seconds%60;                                
  
			   
       // Values under 10 get a leading zero so that each field has two digits.
       if(minutes<10) {

    	   state.timeLeftText = "0"+minutes+":"; 

       } else {
    	   state.timeLeftText = minutes+":";                 	   
       }




       if(seconds<10) {
    	   state.timeLeftText += "0"+seconds;
       } else{
    	   state.timeLeftText += ""+seconds;
       }

   }
   
   public String formatElapsed() {

       // Example: 125.9 s elapsed truncates to 125, which gives "02:05". This method shares the
       // minutes and seconds fields with updateTimer.
       seconds = (int)((screen.elapsedSeconds));
       minutes = seconds/60;
       seconds =  seconds%60;                                
  
 	   String remaining = minutes < 10 ? "0"+minutes+":" : minutes+":"; 
       remaining += seconds < 10 ?  "0"+seconds : ""+seconds;
        
       return remaining;
  
   }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {


    }

    /**
     * This runs only once per level, because it sets levelRunning to false, and the other handlers
     * check levelRunning.
     */
    public void onLevelComplete()
    {
    	
    	if(state.levelRunning) {    	
   		  
   		  // secondsLeft is truncated toward zero. It is negative when the time limit has passed.
   		  state.secondsLeft=  (int)((state.levels[state.theme][state.level].timeLimit-screen.elapsedSeconds));
          // The base score is 500 + moneyBonus*5 + secondsLeft*10. For example, moneyBonus 20 with
          // 30 s left gives 500 + 100 + 300 = 900. Each achievement adds 500, and having all of
          // them adds another 1000.
          state.runScore = (500 + state.moneyBonus*5 + state.secondsLeft*10  );
          state.levelRunning   = false;
          int extra = 0;

        // The star count is capped at 3 before the all-stars test and before it is saved.
        if(state.starsCollected>3) {
        	
        	state.starsCollected   = 3;
        	            	
        }
        

        // The all-dollars achievement needs dollarsCollected to reach the level's hostageCount.
        if(state.levels    [state.theme][state.level].hostageCount <= state.dollarsCollected) {

                state.allDollars         = true;
	            screen.game.progress.setAllDallerAchievement (state.theme, state.level, true);
                extra+=500;

          }

          // Beating the time means finishing with elapsed time at or under the limit, which is
          // also when secondsLeft is not negative.
          if(state.levels[state.theme][state.level].timeLimit >= screen.elapsedSeconds) {

                state.beatTime = true;
	       		screen.game.progress.setBeatTimeAchievement (state.theme, state.level, true);
                extra+=500;

          }

          if (state.starsCollected                         == 3) {

                state.allStars      = true;
                screen.game.progress.setAllStarAchievement (state.theme, state.level, true);
                extra+=500;

          }

          // untouched stays true only if no damage handler ran during the level, because each of
          // them sets it to false.
          if (state.untouched == true) {

        	    screen.game.progress.setUntouchedAchievement (state.theme, state.level, true);
                extra+=500;

          }

          if (state.allDollars == true       &&
              state.beatTime==true&&
              state.allStars      == true && state.untouched == true) {

                  state.crown   = true;

	     		  screen.game.progress.setCrownFounded (state.theme, state.level, true);
                  extra+=1000;

          }
 
          // The capped star count is saved for this level.
          screen.game.progress.setStars(state.theme, state.level, state.starsCollected);

	      // The level's best score is replaced only by a higher run total.
	      if(state.runScore+extra>screen.game.progress.getTotalMaxScore(state.theme, state.level))
	          screen.game.progress.setTotalMaxScore(state.theme, state.level, state.runScore+extra);

	      // The all-time score adds every completed run's total. Example: a 900 base plus 500
	      // extra adds 1400, even on a replay.
	      screen.game.progress.setAllTimeMaxScore(state.theme, screen.game.progress.getAllTimeMaxScore(state.theme)+(state.runScore+extra));

	      Gdx.app.log("TOTAL_SCORE", 500+","+(state.moneyBonus*5)+ ","+(state.secondsLeft*10)+","+extra+"("+(extra+state.runScore)+")");
	      screen.resultPanel.refreshView();
	      int levelsUnlocked = 0;
	      // The next level is unlocked only when this is not the theme's last level and
	      // frontierLevelLaunched is set.
	      if(state.level<state.levels[state.theme].length-1&&state.frontierLevelLaunched)
	    	  screen.game.progress.setPlayingLevel(state.theme, state.level+1);

          int i = 0;
          // Counts the levels in this theme that have a crown. The log line runs on every pass of
          // the loop.
          for(;i<state.levels[state.theme].length;i++) {

        	  if(screen.game.progress.isCrownFounded(state.theme, i))
        		  levelsUnlocked++;
           Gdx.app.log("Number Of Achievement Achieved", ""+levelsUnlocked);

          }
         
          screen.onWin();
	      screen.resultPanel.onResultState();
	      screen.stopLevelMusic();

          // The result screen is already shown at this point. Any exception from the billing
          // service is swallowed, so the completion flow is not affected.
          try {
              if(screen.game.billingService.isSignedIn()) {
                  screen.game.billingService.submitScore(screen.game.progress.getAllTimeMaxScore(state.theme));

                  // Thresholds are tested from highest to lowest, so each completion unlocks at
                  // most one rank, the highest one reached.
                  if(levelsUnlocked>=100) {

                      screen.game.billingService.unlockRank(6);
                      screen.game.billingService.logEvent("TRAINEE_UNLOCKED");

                  }
                  else if(levelsUnlocked>=60) {
                      screen.game.billingService.unlockRank(5);
                      screen.game.billingService.logEvent("BEGINNER_UNLOCKED");
                  }
                  else if(levelsUnlocked>=40) {
                      screen.game.billingService.unlockRank(4);
                      screen.game.billingService.logEvent("EXPERT_UNLOCKED");
                  }
                  else if(levelsUnlocked>=20) {
                      screen.game.billingService.unlockRank(3);
                      screen.game.billingService.logEvent("MASTER_UNLOCKED");
                  }
                  else if(levelsUnlocked>=10) {
                      screen.game.billingService.unlockRank(2);
                      screen.game.billingService.logEvent("WINNER_UNLOCKED");
                  }
                  else if(levelsUnlocked>=5) {
                      screen.game.billingService.unlockRank(1);
                      screen.game.billingService.logEvent("LIFE_TIME_UNLOCKED");
                  }
              }
          }
          catch(Exception e) {

          }
      }



    }



	/**
	 * This check uses only the key panel and does not read GameState.
	 */
	public boolean hasAllItems() { 


		 return screen.keyPanel.allPlaced();
		

    }
	
	
	/**
	 * Places and starts the effect at the stored hit point and gives it 50 render frames.
	 */
	public void startParticles() {
		
       particleTimer=1F;
	   particles.setPosition(hitX, hitY);		   
	   particles.start();		 
				
		
	}
	

    /**
     * Two separate try blocks are used, so the batch is still disposed if releasing any level
     * object throws. The batch was passed into the constructor, but this method disposes it.
     */
    public void dispose() {
    	
    	   try {
    		   
    		   if(world!=null) {
    	    		  
    	    		  world.dispose();
    	    		  
    	       }
    		   
    		   if(particles!=null) {
    	    		  
    	    		  particles.dispose();
    	    		  
    	       }
    		   
    		     if(capsules!=null) {
    	    		    
   	    		   capsules.clear();
   	    		   
    		      }
    	    		
    	    	  if(textureCache!=null) {
    	    		  
    	    		  textureCache.clear();
    	       }
    	    	  
    	    	  if(dropBases!=null) {
     	    		  
     	    		  dropBases.clear();
     	    	  }
    	    	  
    	    	  if(drops!=null) { 
  
    		          // Only drops and the ninja are disposed here. The other sprite lists are
    		          // only cleared.
    		          for(DropSprite block: (Array<DropSprite>) drops) {
    			         block.dispose();
    		          }  
    	        } 
    	    	  
    	    	  if(drops!=null) { 
    	    		  
    	    		  drops.clear();
    	    		  
    	    	  } 
     	    	  
    	    	  if(decorations!=null) { 
    	    		  
    	    		  decorations.clear();
    	    		  
    	    	  } 
    	    	  
    	    	  if(pendingContactDrops!=null) { 
      	    		  
      	    		  pendingContactDrops.clear();
      	    		  
      	    	  } 
    	    	  
    	    	  if(shahiBugs!=null) { 
     	    		  
     	    		  shahiBugs.clear();
     	    		  
     	    	  }    
    	    	  
    	    	  if(dallers!=null) { 
      	    		  
      	    		  dallers.clear();
      	    		  
      	    	  } 
    	    	  
    	    	  if(ninja!=null) { 
      	    		  
      	    		  ninja.dispose();
      	    		  
      	    	  } 
    	    	  
    	    	  if(pendingBodies!=null) { 
    	    		  
    	    		  pendingBodies.clear();
    	    		  
    	    	  }
    	    	  
    	    	  if(keyGlows!=null) {
     	    		  
     	    		  keyGlows.clear();
     	    		  
     	    	  }

	    	      if(prismaticLinks!=null) {

	    	    	  prismaticLinks.clear();

	    	       }

	    	      if(stars!=null) {

	    		        stars.clear();

	    	      }

	    	      if(lifts!=null) {

			        lifts.clear();

		         }
    	    	  
     
  	       } catch(Exception e) {
  		      
  		    
  	       } 
  	 

    	   try {
    		   if(batch!=null) {
   	    		 
    			   batch.dispose();
   	    		  
   	    	   } 
    	   }catch(Exception e) {
    		   
    	   }


   }

}
