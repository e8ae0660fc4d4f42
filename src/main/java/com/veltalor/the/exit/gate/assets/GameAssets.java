/*
 * Loads and holds the game's textures, atlas regions, FreeType fonts, music, sounds and an
 * optional particle effect through one libGDX AssetManager, and plays sounds on request. Use has
 * two phases: queueAll registers loaders and enqueues every file, the AssetManager must then
 * finish loading, and only then may fetchAll copy each loaded asset into a public field, because
 * AssetManager.get throws for an asset that has not finished loading. Each queue method and its
 * fetch method pair up through identical path strings, so a path changed in one must also change
 * in the other. The play and stop helpers check game.gameState.soundEnabled on every call and
 * swallow any exception, and dispose releases everything in three independent try blocks.
 */
package com.veltalor.the.exit.gate.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.veltalor.the.exit.gate.GameApp;

/**
 * Screens read the public fields directly, so each asset field stays null until the fetch method
 * that fills it has run.
 */
public class GameAssets {

    /**
     * The sound helpers reach game.gameState.soundEnabled through this field; if it or its
     * gameState is null, the resulting exception is swallowed by their catch blocks and no sound
     * plays.
     */
    public GameApp game;
    /**
     * Owns every asset that the queue methods enqueue; assetManager.dispose in dispose releases
     * all of them in one call.
     */
    public AssetManager assetManager;
    /**
     * Read once in the constructor, so a later window resize does not change them; queueFonts
     * derives every font pixel size from screenWidth.
     */
    public float screenWidth, screenHeight;
    /**
     * queueAtlas and fetchAtlasRegions both use this value as the AssetManager key; changing it
     * between the two calls makes the get in fetchAtlasRegions look up a name that was never
     * loaded.
     */
    public String packPath = "data/ultimaterunner.pack";
    /**
     * Must be true before fetchAll runs for createParticleEffect to build pointParticles; with the
     * default false, pointParticles stays null.
     */
    public boolean particlesEnabled = false;

    /**
     * fetchTextures fills these, one field for each file that queueTextures enqueues under
     * data/bigjpegimage.
     */
    public Texture blackTexture,gradientTexture,outlineTexture,homebgTexture,lowestbgTexture,ppsbgTexture,textbgrectTexture,levelbgTexture,levelmapTexture,leveldescriptbgTexture,iceagewinTexture,iceagedeadTexture,savemebgTexture,purchaseppsbgTexture,taptoplaybgTexture,medippsbgTexture,achivementTexture,leaderboardTexture,achivement1Texture,leaderboard1Texture,gmailsigninTexture,gmailsignoutTexture;
    /**
     * Most of these are filled by fetchAtlasRegions from the atlas, and the flipped ones are
     * mirrored copies made there; buttonbgTexture, despite its suffix, is a TextureRegion that
     * wraps a texture loaded outside the AssetManager.
     */
    public TextureRegion capsulesraysRegion,dallerdullRegion,moregamebuttonRegion,stardullRegion,starredRegion,timedullRegion,timeredRegion,heartdredRegion,heartdullRegion,mideapackavailshopRegion,timetakenRegion,timerframe12Region,timerframe11Region,timerframe10Region,timerframe9Region,timerframe8Region,timerframe7Region,timerframe6Region,timerframe5Region,timerframe4Region,timerframe3Region,timerframe2Region,timerframe1Region,thirdachiveredRegion,thirdachivedullRegion,shopRegion,secondachiveredRegion,secondachivedulRegion,savemeRegion,reviewRegion,levelbutton1Region,moneyearnedRegion,nextbuttonRegion,replaybuttonRegion,popscloseRegion,medicalboxRegion,helpRegion,fourthachiveredRegion,fourthachivedullRegion,firstachivedullRegion,firstachivedRegion,feedbackRegion,crawonRegion,closeRegion,backRegion,replayRegion,levelRegion,pauseRegion,playRegion,completedin1minuteredRegion,completedin1minutedullRegion,collectallstarsredRegion,collectallstarsdullRegion,collectallmoneyredRegion,collectallmoneydullRegion,dontgetheardreddullRegion,dontgetheardredRegion,startseconddarkRegion,startsecondRegion,starthirddarkRegion,starthirdRegion,starfirstdarkRegion,starfirstRegion,starfullRegion,staremptyRegion,starwith3Region,starwith2Region,starwith1Region,starwith0Region,jail1Region,dallerredRegion,leftbuttonRegion,rightbuttonRegion,smallplayRegion,pointRegion,lockRegion,levelbuttonRegion,starRegion,transparentbgRegion,timerRegion,medipack03Region,medipack02Region,medipack01Region,themedeviderRegion,scorebuttonbgRegion,dollarpointerRegion,taptoplayRegion,playbuttonRegion,halloweenplayRegion,iceageplayRegion,volcanoplayRegion,soundoffbuttonRegion,soundonbuttonRegion,keyiconRegion,keyiconemptyRegion,fblikebuttonRegion,slidebuttonRegion,jumpbuttonRegion,run1Region,run2Region,run3Region,run4Region,run5Region,run6Region,run7Region,run8Region,jump1Region,jump2Region,slide1Region,slide2Region,slide3Region,dead1Region,dead2Region,dead3Region,dead4Region,dead5Region,flippedRun1Region,flippedRun2Region,flippedRun3Region,flippedRun4Region,flippedRun5Region,flippedRun6Region,flippedRun7Region,flippedRun8Region,flippedJump1Region,flippedJump2Region,flippedSlide1Region,flippedSlide2Region,flippedSlide3Region,flippedDead1Region,flippedDead2Region,flippedDead3Region,flippedDead4Region,flippedDead5Region,levelfailedRegion,levelcompletedRegion,buttonbgTexture,buyRegion, shahif1Region,shahi2Region,shahi3Region,flippedShahi1Region,flippedShahi2Region,flippedShahi3Region;
    public TextureAtlas atlas;

    /**
     * Four sizes of the same TrueType face, filled by fetchFonts under the keys and sizes set in
     * queueFonts.
     */
    public BitmapFont headingFont, lineFont, smallFont,bigFont;
    /**
     * Both are set in the constructor from fonts/opensansbold.ttf, the same file the font
     * parameters name; the generator holds native memory that dispose frees.
     */
    public FileHandle fontFile;
    public FreeTypeFontGenerator fontGenerator;

    /**
     * Music entries stream from file and are looped by their play helpers; Sound entries are short
     * clips, and each play call starts a new instance of the clip.
     */
    public Music background1Music, background2Music, shahianimalMusic;
    public Sound achievementSound, buttonclickSound, capsolcollectSound, chemicaldropSound, crownachivedSound, diesound, dollercollectSound, exitgateopenSound,gameloosesoundSound,gamewinSound,icebreakSound,jumpSound,keyfoundSound,lifeloosebyfrokgroundSound,lifeloosebyhammerSound,medipackcollectSound,revivesoundSound,slidesoundSound,staranimationSound,starcollectSound;

    /**
     * Only createParticleEffect assigns this, and only when particlesEnabled is true.
     */
    public ParticleEffect pointParticles;

    /**
     * Gdx.graphics and Gdx.files must already be set, so construct this only after the libGDX
     * application has started; nothing is queued here, so queueAll comes next.
     */
    public GameAssets(GameApp game){
        this.game = game;
        // Each GameAssets gets its own manager, so assets loaded by another instance are not
        // shared with this one.
        assetManager = new AssetManager();
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        fontFile = Gdx.files.internal("fonts/opensansbold.ttf");
        // The generator reads the font file right away; the fonts drawn on screen come from the
        // AssetManager and do not pass through this generator.
        fontGenerator = new FreeTypeFontGenerator(fontFile);
    }

    /**
     * Only enqueues, nothing is decoded yet; loading happens when the caller updates the
     * AssetManager or calls finishLoading, and fetchAll must wait until that completes.
     */
    public void queueAll() {
        queueTextures();
        queueAtlas();
        queueFonts();
        queueMusic();
        queueSounds();
        // reserveSounds runs after everything has been queued and does nothing.
        reserveSounds();
    }

    /**
     * Must run only after the AssetManager reports every queued asset loaded, since each get
     * throws for an asset still pending; createParticleEffect runs last and reads its files
     * directly, not through the AssetManager.
     */
    public void fetchAll() {
        fetchTextures();
        fetchAtlasRegions();
        fetchFonts();
        fetchMusic();
        fetchSounds();
        createParticleEffect();
    }

    /* ---------------- TEXTURES ---------------- */

    public void queueTextures() {
        // One parameter object is shared by every texture load below, so all of these textures get
        // linear filtering and generated mipmaps.
        TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        param.minFilter = Texture.TextureFilter.Linear;
        param.magFilter = Texture.TextureFilter.Linear;
        param.genMipMaps = true;

        // Replaces the Texture loader with one that resolves internal files, so each path below is
        // relative to the internal assets directory.
        assetManager.setLoader(Texture.class, new TextureLoader(new InternalFileHandleResolver()));

        // The AssetManager keys each entry by this exact path and type, and fetchTextures must
        // repeat the same string, spelling included, to retrieve it.
        assetManager.load("data/bigjpegimage/grediant.png", Texture.class, param);
        assetManager.load("data/bigjpegimage/homebg.jpg", Texture.class, param);
        assetManager.load("data/bigjpegimage/outline.png", Texture.class, param);
        assetManager.load("data/bigjpegimage/black.jpg",Texture.class,param);
        assetManager.load("data/bigjpegimage/lowestbg.jpg",Texture.class,param);
        assetManager.load("data/bigjpegimage/ppsbg.jpg",Texture.class,param);
        assetManager.load("data/bigjpegimage/levelbg.jpg",Texture.class,param);
        assetManager.load("data/bigjpegimage/textbgrect.png",Texture.class,param);
        assetManager.load("data/bigjpegimage/levelmap.jpg",Texture.class,param);
        assetManager.load("data/bigjpegimage/leveldescriptbg.jpg",Texture.class,param);
        assetManager.load("data/bigjpegimage/iceagewin.jpg",Texture.class,param);
        assetManager.load("data/bigjpegimage/iceagedead.jpg",Texture.class,param);
        assetManager.load("data/bigjpegimage/savemebg.png",Texture.class,param);
        assetManager.load("data/bigjpegimage/purchaseppsbg.png",Texture.class,param);
        assetManager.load("data/bigjpegimage/taptoplaybg.png",Texture.class,param);
        assetManager.load("data/bigjpegimage/medippsbg.png",Texture.class,param);
        assetManager.load("data/bigjpegimage/achivement.png",Texture.class,param);
        assetManager.load("data/bigjpegimage/leaderboard.png",Texture.class,param);
        assetManager.load("data/bigjpegimage/achivement1.png",Texture.class,param);
        assetManager.load("data/bigjpegimage/leaderboard1.png",Texture.class,param);
        assetManager.load("data/bigjpegimage/gmailsignin.png",Texture.class,param);
        assetManager.load("data/bigjpegimage/gmailsignout.png",Texture.class,param);
    }

    public void fetchTextures() {
        // A path that was never loaded throws at this get; the field is not left null.
        gradientTexture = assetManager.get("data/bigjpegimage/grediant.png",Texture.class);
        homebgTexture = assetManager.get("data/bigjpegimage/homebg.jpg",Texture.class);
        outlineTexture = assetManager.get("data/bigjpegimage/outline.png",Texture.class);
        blackTexture = assetManager.get("data/bigjpegimage/black.jpg",Texture.class);
        lowestbgTexture = assetManager.get("data/bigjpegimage/lowestbg.jpg",Texture.class);
        ppsbgTexture = assetManager.get("data/bigjpegimage/ppsbg.jpg",Texture.class);
        levelbgTexture = assetManager.get("data/bigjpegimage/levelbg.jpg",Texture.class);
        textbgrectTexture = assetManager.get("data/bigjpegimage/textbgrect.png",Texture.class);
        levelmapTexture = assetManager.get("data/bigjpegimage/levelmap.jpg",Texture.class);
        leveldescriptbgTexture = assetManager.get("data/bigjpegimage/leveldescriptbg.jpg",Texture.class);
        iceagewinTexture = assetManager.get("data/bigjpegimage/iceagewin.jpg",Texture.class);
        iceagedeadTexture = assetManager.get("data/bigjpegimage/iceagedead.jpg",Texture.class);
        savemebgTexture = assetManager.get("data/bigjpegimage/savemebg.png",Texture.class);
        purchaseppsbgTexture = assetManager.get("data/bigjpegimage/purchaseppsbg.png",Texture.class);
        taptoplaybgTexture = assetManager.get("data/bigjpegimage/taptoplaybg.png",Texture.class);
        medippsbgTexture = assetManager.get("data/bigjpegimage/medippsbg.png",Texture.class);
        achivementTexture = assetManager.get("data/bigjpegimage/achivement.png",Texture.class);
        leaderboardTexture = assetManager.get("data/bigjpegimage/leaderboard.png",Texture.class);
        achivement1Texture = assetManager.get("data/bigjpegimage/achivement1.png",Texture.class);
        leaderboard1Texture = assetManager.get("data/bigjpegimage/leaderboard1.png",Texture.class);
        gmailsigninTexture = assetManager.get("data/bigjpegimage/gmailsignin.png",Texture.class);
        gmailsignoutTexture = assetManager.get("data/bigjpegimage/gmailsignout.png",Texture.class);
    }

    /* ---------------- ATLAS ---------------- */
    public void queueAtlas() {
        // The atlas loader loads the atlas's page images as dependencies of this single entry, so
        // one load call brings in every region below.
        assetManager.setLoader(TextureAtlas.class, new TextureAtlasLoader(new InternalFileHandleResolver()));
        assetManager.load(packPath, TextureAtlas.class);
    }

    public void fetchAtlasRegions() {
        // findRegion returns null for a name missing from the pack, so a misspelled name leaves
        // its field null with no error at this point.
        atlas = assetManager.get(packPath, TextureAtlas.class);
        volcanoplayRegion = atlas.findRegion("volcanoplay");
        buyRegion = atlas.findRegion("buy");
        themedeviderRegion = atlas.findRegion("themedevider");
        starRegion = atlas.findRegion("star");
        slidebuttonRegion = atlas.findRegion("slidebutton");
        scorebuttonbgRegion = atlas.findRegion("scorebuttonbg");
        iceageplayRegion = atlas.findRegion("iceageplay");
        halloweenplayRegion = atlas.findRegion("halloweenplay");
        playbuttonRegion = atlas.findRegion("playbutton");
        levelcompletedRegion = atlas.findRegion("levelcompleted");
        levelfailedRegion = atlas.findRegion("levelfailed");
        keyiconemptyRegion = atlas.findRegion("keyiconempty");
        jumpbuttonRegion = atlas.findRegion("jumpbutton");
        dollarpointerRegion = atlas.findRegion("dollarpointer");
        fblikebuttonRegion = atlas.findRegion("fblikebutton");
        keyiconRegion = atlas.findRegion("keyicon");
        leftbuttonRegion = atlas.findRegion("leftbutton");
        rightbuttonRegion = atlas.findRegion("rightbutton");
        moregamebuttonRegion = atlas.findRegion("moregamebutton");
        soundoffbuttonRegion = atlas.findRegion("soundoffbutton");
        soundonbuttonRegion = atlas.findRegion("soundonbutton");
        taptoplayRegion = atlas.findRegion("taptoplay");
        levelbuttonRegion = atlas.findRegion("levelbutton");
        lockRegion = atlas.findRegion("lock");
        pointRegion = atlas.findRegion("point");
        smallplayRegion = atlas.findRegion("smallplay");
        starwith0Region = atlas.findRegion("starwith0");
        starwith1Region = atlas.findRegion("starwith1");
        starwith2Region = atlas.findRegion("starwith2");
        starwith3Region = atlas.findRegion("starwith3");
        staremptyRegion = atlas.findRegion("starempty");
        starfullRegion = atlas.findRegion("starfull");
        starfirstRegion = atlas.findRegion("starfirst");
        starfirstdarkRegion = atlas.findRegion("starfirstdark");
        starthirdRegion = atlas.findRegion("starthird");
        starthirddarkRegion = atlas.findRegion("starthirddark");
        startsecondRegion = atlas.findRegion("startsecond");
        startseconddarkRegion = atlas.findRegion("startseconddark");
        collectallmoneydullRegion = atlas.findRegion("collectallmoneydull");
        collectallmoneyredRegion = atlas.findRegion("collectallmoneyred");
        collectallstarsdullRegion = atlas.findRegion("collectallstarsdull");
        collectallstarsredRegion = atlas.findRegion("collectallstarsred");
        completedin1minutedullRegion = atlas.findRegion("completedin1minutedull");
        completedin1minuteredRegion = atlas.findRegion("completedin1minutered");
        dontgetheardredRegion = atlas.findRegion("dontgetheardred");
        dontgetheardreddullRegion = atlas.findRegion("dontgetheardreddull");
        levelbutton1Region = atlas.findRegion("levelbutton1");
        moneyearnedRegion = atlas.findRegion("moneyearned");
        nextbuttonRegion = atlas.findRegion("nextbutton");
        replaybuttonRegion = atlas.findRegion("replaybutton");
        timetakenRegion = atlas.findRegion("timetaken");
        mideapackavailshopRegion = atlas.findRegion("mideapackavailshop");
        jump1Region = atlas.findRegion("jump1");
        jump2Region = atlas.findRegion("jump2");
        run1Region = atlas.findRegion("run1");
        run2Region = atlas.findRegion("run2");
        run3Region = atlas.findRegion("run3");
        run4Region = atlas.findRegion("run4");
        run5Region = atlas.findRegion("run5");
        run6Region = atlas.findRegion("run6");
        run7Region = atlas.findRegion("run7");
        run8Region = atlas.findRegion("run8");
        slide1Region = atlas.findRegion("slide1");
        slide2Region = atlas.findRegion("slide2");
        slide3Region = atlas.findRegion("slide3");
        dead1Region = atlas.findRegion("dead1");
        dead2Region = atlas.findRegion("dead2");
        dead3Region = atlas.findRegion("dead3");
        dead4Region = atlas.findRegion("dead4");
        dead5Region = atlas.findRegion("dead5");
        playRegion = atlas.findRegion("play");
        pauseRegion = atlas.findRegion("pause");
        levelRegion = atlas.findRegion("level");
        replayRegion = atlas.findRegion("replay");
        backRegion = atlas.findRegion("back");
        closeRegion = atlas.findRegion("close");
        crawonRegion = atlas.findRegion("crawon");
        feedbackRegion = atlas.findRegion("feedback");
        firstachivedullRegion = atlas.findRegion("firstachivedull");
        firstachivedRegion = atlas.findRegion("firstachivered");
        fourthachivedullRegion= atlas.findRegion("fourthachivedull");
        fourthachiveredRegion= atlas.findRegion("fourthachivered");
        helpRegion = atlas.findRegion("help");
        medicalboxRegion = atlas.findRegion("medicalbox");
        popscloseRegion = atlas.findRegion("popsclose");
        reviewRegion = atlas.findRegion("review");
        savemeRegion = atlas.findRegion("saveme");
        secondachivedulRegion = atlas.findRegion("secondachivedul");
        secondachiveredRegion = atlas.findRegion("secondachivered");
        shopRegion = atlas.findRegion("shop");
        thirdachivedullRegion = atlas.findRegion("thirdachivedull");
        thirdachiveredRegion = atlas.findRegion("thirdachivered");
        timerframe1Region = atlas.findRegion("timerframe1");
        timerframe2Region = atlas.findRegion("timerframe2");
        timerframe3Region = atlas.findRegion("timerframe3");
        timerframe4Region = atlas.findRegion("timerframe4");
        timerframe5Region = atlas.findRegion("timerframe5");
        timerframe6Region = atlas.findRegion("timerframe6");
        timerframe7Region = atlas.findRegion("timerframe7");
        timerframe8Region = atlas.findRegion("timerframe8");
        timerframe9Region = atlas.findRegion("timerframe9");
        timerframe10Region = atlas.findRegion("timerframe10");
        timerframe11Region = atlas.findRegion("timerframe11");
        timerframe12Region = atlas.findRegion("timerframe12");
        heartdullRegion = atlas.findRegion("heartdull");
        heartdredRegion = atlas.findRegion("heartdred");
        timeredRegion = atlas.findRegion("timered");
        timedullRegion = atlas.findRegion("timedull");
        starredRegion = atlas.findRegion("starred");
        stardullRegion = atlas.findRegion("stardull");
        dallerdullRegion = atlas.findRegion("dallerdull");
        dallerredRegion = atlas.findRegion("dallerred");
        capsulesraysRegion = atlas.findRegion("capsulesrays");
        medipack03Region = atlas.findRegion("medipack03");
        medipack02Region = atlas.findRegion("medipack02");
        medipack01Region = atlas.findRegion("medipack01");
        timerRegion = atlas.findRegion("timer");

        // new TextureRegion(region) copies the source's texture coordinates, so flipping the copy
        // leaves the original frame facing its drawn direction; a source region that came back
        // null from findRegion makes this constructor throw.
        flippedJump1Region = new TextureRegion(jump1Region);
        flippedJump2Region = new TextureRegion(jump2Region);
        flippedRun1Region = new TextureRegion(run1Region);
        flippedRun2Region = new TextureRegion(run2Region);
        flippedRun3Region = new TextureRegion(run3Region);
        flippedRun4Region = new TextureRegion(run4Region);
        flippedRun5Region = new TextureRegion(run5Region);
        flippedRun6Region = new TextureRegion(run6Region);
        flippedRun7Region = new TextureRegion(run7Region);
        flippedRun8Region = new TextureRegion(run8Region);
        flippedSlide1Region = new TextureRegion(slide1Region);
        flippedSlide2Region = new TextureRegion(slide2Region);
        flippedSlide3Region = new TextureRegion(slide3Region);
        flippedDead1Region = new TextureRegion(dead1Region);
        flippedDead2Region = new TextureRegion(dead2Region);
        flippedDead3Region = new TextureRegion(dead3Region);
        flippedDead4Region = new TextureRegion(dead4Region);
        flippedDead5Region = new TextureRegion(dead5Region);
        // flip(true, false) toggles the horizontal flip, so each copy must be flipped exactly
        // once, because a second flip would restore the original facing; the copies are rebuilt
        // from the unflipped originals on every call, so running this method again does not stack
        // flips.
        flippedJump1Region.flip(true, false);
        flippedJump2Region.flip(true, false);
        flippedRun1Region.flip(true, false);
        flippedRun2Region.flip(true, false);
        flippedRun3Region.flip(true, false);
        flippedRun4Region.flip(true, false);
        flippedRun5Region.flip(true, false);
        flippedRun6Region.flip(true, false);
        flippedRun7Region.flip(true, false);
        flippedRun8Region.flip(true, false);
        flippedSlide1Region.flip(true, false);
        flippedSlide2Region.flip(true, false);
        flippedSlide3Region.flip(true, false);
        flippedDead1Region.flip(true, false);
        flippedDead2Region.flip(true, false);
        flippedDead3Region.flip(true, false);
        flippedDead4Region.flip(true, false);
        flippedDead5Region.flip(true, false);

        // These lookups come after the first flip block, so the mirrored shahi copies are made
        // further down, once their sources exist.
        jail1Region = atlas.findRegion("jail1");
        shahif1Region = atlas.findRegion("shahif1");
        shahi2Region = atlas.findRegion("shahi2");
        shahi3Region = atlas.findRegion("shahi3");

        // This texture is created directly, not through the AssetManager, so assetManager.dispose
        // does not release it; dispose releases it on its own. It is loaded on the calling thread,
        // which must own the GL context.
        Texture temptexture = new Texture("data/bigjpegimage/buttonbg.jpg");
        // The one-argument constructor makes the region span the texture's full width and height.
        buttonbgTexture = new TextureRegion(temptexture);

        transparentbgRegion = atlas.findRegion("transparentbg");
        // Same copy-then-flip pattern as the player frames: three copies first, then one
        // horizontal flip on each.
        flippedShahi1Region = new TextureRegion(shahif1Region);
        flippedShahi2Region = new TextureRegion(shahi2Region);
        flippedShahi3Region = new TextureRegion(shahi3Region);

        flippedShahi1Region.flip(true,false);
        flippedShahi2Region.flip(true,false);
        flippedShahi3Region.flip(true,false);
        
    }

    /**
     * Every step checks for null, so calling this before fetchAll, or with particles disabled,
     * skips the fields that were never set. The three try blocks are independent: an exception
     * skips the rest of its own block only, so the fonts and the particle effect are still
     * released when an earlier release throws.
     */
    public void dispose(){
        try {
            if (assetManager != null) {
                // Releases every asset the AssetManager loaded, including the atlas and its pages,
                // the fonts, the music and the sounds fetched from it.
                assetManager.dispose();
            }
            if (buttonbgTexture != null) {
                buttonbgTexture.getTexture().dispose();
            }
            if (background1Music != null) {
                background1Music.dispose();
            }
            if (background2Music != null) {
                background2Music.dispose();
            }
            if (achievementSound != null) {
                achievementSound.dispose();
            }
            if (buttonclickSound != null) {
                buttonclickSound.dispose();
            }
            if (capsolcollectSound != null) {
                capsolcollectSound.dispose();
            }
            if (chemicaldropSound != null) {
                chemicaldropSound.dispose();
            }
            if (crownachivedSound != null) {
                crownachivedSound.dispose();
            }
            if (diesound != null) {
                diesound.dispose();
            }
            if (dollercollectSound != null) {
                dollercollectSound.dispose();
            }
            if (exitgateopenSound != null) {
                exitgateopenSound.dispose();
            }
            if (gameloosesoundSound != null) {
                gameloosesoundSound.dispose();
            }
            if (gamewinSound != null) {
                gamewinSound.dispose();
            }
            if (icebreakSound != null) {
                icebreakSound.dispose();
            }
            if (jumpSound != null) {
                jumpSound.dispose();
            }
            if (keyfoundSound != null) {
                keyfoundSound.dispose();
            }
            if (lifeloosebyfrokgroundSound != null) {
                lifeloosebyfrokgroundSound.dispose();
            }
            if (lifeloosebyhammerSound != null) {
                lifeloosebyhammerSound.dispose();
            }
            if (medipackcollectSound != null) {
                medipackcollectSound.dispose();
            }
            if (revivesoundSound != null) {
                revivesoundSound.dispose();
            }
            if (shahianimalMusic != null) {
                shahianimalMusic.dispose();
            }
            if (slidesoundSound != null) {
                slidesoundSound.dispose();
            }
            if (staranimationSound != null) {
                staranimationSound.dispose();
            }
            if (starcollectSound != null) {
                starcollectSound.dispose();
            }
            if (blackTexture != null) {
                blackTexture.dispose();
            }
            if (gradientTexture != null) {
                gradientTexture.dispose();
            }
            if (lowestbgTexture != null) {
                lowestbgTexture.dispose();
            }
            if (homebgTexture != null) {
                homebgTexture.dispose();
            }
            if (ppsbgTexture != null) {
                ppsbgTexture.dispose();
            }
            if (outlineTexture != null) {
                outlineTexture.dispose();
            }
            if (levelbgTexture != null) {
                levelbgTexture.dispose();
            }
            if (textbgrectTexture != null) {
                textbgrectTexture.dispose();
            }
            if (levelmapTexture != null) {
                levelmapTexture.dispose();
            }
            if (leveldescriptbgTexture != null) {
                leveldescriptbgTexture.dispose();
            }
            if (iceagedeadTexture != null) {
                iceagedeadTexture.dispose();
            }
            if (iceagewinTexture != null) {
                iceagewinTexture.dispose();
            }
            if (savemebgTexture != null) {
                savemebgTexture.dispose();
            }
            if (purchaseppsbgTexture != null) {
                purchaseppsbgTexture.dispose();
            }
            if (taptoplaybgTexture != null) {
                taptoplaybgTexture.dispose();
            }
            if (medippsbgTexture != null) {
                medippsbgTexture.dispose();
            }
            if (achivementTexture != null) {
                achivementTexture.dispose();
            }
            if (leaderboardTexture != null) {
                leaderboardTexture.dispose();
            }
            if (achivement1Texture != null) {
                achivement1Texture.dispose();
            }
            if (leaderboard1Texture != null) {
                leaderboard1Texture.dispose();
            }
            if (gmailsigninTexture != null) {
                gmailsigninTexture.dispose();
            }
            if (gmailsignoutTexture != null) {
                gmailsignoutTexture.dispose();
            }
        } catch (Exception e) {}

        try {
            // Frees the generator built in the constructor; the four fonts were produced by the
            // FreeType loader through the AssetManager, not by this generator.
            if (fontGenerator != null) {
                fontGenerator.dispose();
            }
            if (lineFont != null) {
                lineFont.dispose();
            }
            if (smallFont != null) {
                smallFont.dispose();
            }
            if (bigFont != null) {
                bigFont.dispose();
            }
            if (headingFont != null) {
                headingFont.dispose();
            }
        } catch (Exception e) {}

        try {
            // pointParticles is non-null only if particlesEnabled was true when fetchAll ran.
            if (pointParticles != null) {
                pointParticles.dispose();
            }
            if (atlas != null) {
                atlas.dispose();
            }
        } catch (Exception e) {}
    }


    /* ---------------- FONTS ---------------- */

    public void queueFonts() {
        // The FreetypeFontLoader asks the AssetManager for a FreeTypeFontGenerator as a dependency
        // of each font, so both loaders must be registered before the loads below.
        InternalFileHandleResolver resolver = new InternalFileHandleResolver();

        // Register loaders
        assetManager.setLoader(
                FreeTypeFontGenerator.class,
                new FreeTypeFontGeneratorLoader(resolver)
        );
        // Registered for the .ttf suffix only, so asset names ending in .ttf go to FreeType while
        // other BitmapFont names keep the default loader.
        assetManager.setLoader(
                BitmapFont.class, ".ttf",
                new FreetypeFontLoader(resolver)
        );

        float s = screenWidth;

        // ---------------- Heading Font ----------------
        FreetypeFontLoader.FreeTypeFontLoaderParameter headingParam =
                new FreetypeFontLoader.FreeTypeFontLoaderParameter();

        // fontFileName names the real file, while the load key headingfont.ttf is only a unique
        // name ending in .ttf; distinct keys let four sizes of one file exist as separate entries,
        // and fetchFonts must use the same keys.
        headingParam.fontFileName = "fonts/opensansbold.ttf";
        headingParam.fontParameters.size = (int)(s * 0.028f);
        headingParam.fontParameters.minFilter = Texture.TextureFilter.Linear;
        headingParam.fontParameters.magFilter = Texture.TextureFilter.Linear;

        assetManager.load("headingfont.ttf", BitmapFont.class, headingParam);

        // ---------------- Line Font ----------------
        FreetypeFontLoader.FreeTypeFontLoaderParameter lineParam =
                new FreetypeFontLoader.FreeTypeFontLoaderParameter();

        lineParam.fontFileName = "fonts/opensansbold.ttf";
        lineParam.fontParameters.size = (int)(s * 0.025f);
        lineParam.fontParameters.minFilter = Texture.TextureFilter.Linear;
        lineParam.fontParameters.magFilter = Texture.TextureFilter.Linear;

        assetManager.load("linefont.ttf", BitmapFont.class, lineParam);

        // ---------------- Big Font ----------------
        FreetypeFontLoader.FreeTypeFontLoaderParameter bigParam =
                new FreetypeFontLoader.FreeTypeFontLoaderParameter();

        bigParam.fontFileName = "fonts/opensansbold.ttf";
        bigParam.fontParameters.size = (int)(s * 0.037f);
        bigParam.fontParameters.minFilter = Texture.TextureFilter.Linear;
        bigParam.fontParameters.magFilter = Texture.TextureFilter.Linear;

        assetManager.load("bigfont.ttf", BitmapFont.class, bigParam);

        // ---------------- Small Font ----------------
        FreetypeFontLoader.FreeTypeFontLoaderParameter smallParam =
                new FreetypeFontLoader.FreeTypeFontLoaderParameter();

        smallParam.fontFileName = "fonts/opensansbold.ttf";
        smallParam.fontParameters.size = (int)(s * 0.018f);
        smallParam.fontParameters.minFilter = Texture.TextureFilter.Linear;
        smallParam.fontParameters.magFilter = Texture.TextureFilter.Linear;

        assetManager.load("smallfont.ttf", BitmapFont.class, smallParam);
    }

    public void fetchFonts() {
        // The fonts belong to the AssetManager, so assetManager.dispose already releases them.
        headingFont = assetManager.get("headingfont.ttf", BitmapFont.class);
        lineFont = assetManager.get("linefont.ttf", BitmapFont.class);
        bigFont = assetManager.get("bigfont.ttf", BitmapFont.class);
        smallFont = assetManager.get("smallfont.ttf", BitmapFont.class);
    }

    /* ---------------- MUSIC ---------------- */
    public void queueMusic() {
        // Music entries stream from their files instead of being decoded fully into memory.
        assetManager.setLoader(Music.class, new MusicLoader(new InternalFileHandleResolver()));

        // These three paths must match fetchMusic exactly.
        assetManager.load("sounds/background1.mp3", Music.class);
        assetManager.load("sounds/background2.mp3", Music.class);
        assetManager.load("sounds/shahianimal.mp3", Music.class);
    }

    public void fetchMusic() {
        background1Music = assetManager.get("sounds/background1.mp3", Music.class);
        background2Music = assetManager.get("sounds/background2.mp3", Music.class);
        shahianimalMusic= assetManager.get("sounds/shahianimal.mp3", Music.class);
    }

    /* ---------------- SOUNDS ---------------- */
    public void queueSounds() {
        // Sound entries are decoded fully into memory, which suits the short clips below.
        assetManager.setLoader(Sound.class, new SoundLoader(new InternalFileHandleResolver()));

        // Each path must match its get in fetchSounds, including the staranimationsound and
        // starcollectsound file names.
        assetManager.load("sounds/achievement.mp3", Sound.class);
        assetManager.load("sounds/buttonclick.mp3", Sound.class);
        assetManager.load("sounds/capsolcollect.mp3", Sound.class);
        assetManager.load("sounds/chemicaldrop.mp3", Sound.class);
        assetManager.load("sounds/crownachived.mp3", Sound.class);
        assetManager.load("sounds/diesound.mp3", Sound.class);
        assetManager.load("sounds/dollercollect.mp3", Sound.class);
        assetManager.load("sounds/exitgateopen.mp3", Sound.class);
        assetManager.load("sounds/gameloosesound.mp3", Sound.class);
        assetManager.load("sounds/gamewin.mp3", Sound.class);
        assetManager.load("sounds/icebreak.mp3", Sound.class);
        assetManager.load("sounds/jump.mp3", Sound.class);
        assetManager.load("sounds/keyfound.mp3", Sound.class);
        assetManager.load("sounds/lifeloosebyfrokground.mp3", Sound.class);
        assetManager.load("sounds/lifeloosebyhammer.mp3", Sound.class);
        assetManager.load("sounds/medipackcollect.mp3", Sound.class);
        assetManager.load("sounds/revivesound.mp3", Sound.class);
        assetManager.load("sounds/slidesound.mp3", Sound.class);
        assetManager.load("sounds/staranimationsound.mp3", Sound.class);
        assetManager.load("sounds/starcollectsound.mp3", Sound.class);
    }

    public void fetchSounds() {
        achievementSound = assetManager.get("sounds/achievement.mp3", Sound.class);
        buttonclickSound = assetManager.get("sounds/buttonclick.mp3", Sound.class);
        capsolcollectSound = assetManager.get("sounds/capsolcollect.mp3", Sound.class);
        chemicaldropSound = assetManager.get("sounds/chemicaldrop.mp3", Sound.class);
        crownachivedSound = assetManager.get("sounds/crownachived.mp3", Sound.class);
        diesound = assetManager.get("sounds/diesound.mp3", Sound.class);
        dollercollectSound = assetManager.get("sounds/dollercollect.mp3", Sound.class);
        exitgateopenSound = assetManager.get("sounds/exitgateopen.mp3", Sound.class);
        gameloosesoundSound = assetManager.get("sounds/gameloosesound.mp3", Sound.class);
        gamewinSound = assetManager.get("sounds/gamewin.mp3", Sound.class);
        icebreakSound = assetManager.get("sounds/icebreak.mp3", Sound.class);
        jumpSound = assetManager.get("sounds/jump.mp3", Sound.class);
        keyfoundSound = assetManager.get("sounds/keyfound.mp3", Sound.class);
        lifeloosebyfrokgroundSound = assetManager.get("sounds/lifeloosebyfrokground.mp3", Sound.class);
        lifeloosebyhammerSound = assetManager.get("sounds/lifeloosebyhammer.mp3", Sound.class);
        medipackcollectSound = assetManager.get("sounds/medipackcollect.mp3", Sound.class);
        revivesoundSound = assetManager.get("sounds/revivesound.mp3", Sound.class);
        slidesoundSound = assetManager.get("sounds/slidesound.mp3", Sound.class);
        staranimationSound = assetManager.get("sounds/staranimationsound.mp3", Sound.class);
        starcollectSound = assetManager.get("sounds/starcollectsound.mp3", Sound.class);
    }

    /**
     * Has an empty body; calling it affects no asset or sound.
     */
    public void onGateOpened() {

    }

    /**
     * Has an empty body; queueAll calls it last, after every load has been enqueued.
     */
    public void reserveSounds() {

    }

    /* ---------------- PARTICLE EFFECT ---------------- */

    public void createParticleEffect() {
        // The effect and its images load at once on the calling thread, outside the AssetManager.
        if (particlesEnabled) {
            pointParticles = new ParticleEffect();
            // The second argument is the directory in which the effect's image files are looked
            // up.
            pointParticles.load(Gdx.files.internal("particales/pointparticale.p"), Gdx.files.internal("particales"));
            // Scales the effect to 0.7 of the sizes set in its file.
            pointParticles.scaleEffect(0.7f);
        }
    }

    /* ---------------- UTILITY SCALING ---------------- */

    public float scaledWidth(TextureRegion region, float targetHeight) {
        // Returns the width that keeps the region's aspect ratio at the given height: a 200x100
        // region at height 50 gives 2.0 * 50 = 100. The cast makes the division floating point, so
        // a zero-height region gives Infinity, or NaN if its width is also zero.
        float ratio = (float)region.getRegionWidth() / region.getRegionHeight();
        return ratio * targetHeight;
    }

    /**
     * Same calculation for a whole texture, using its full pixel size.
     */
    public float scaledWidth(Texture tex, float targetHeight) {
        float ratio = (float)tex.getWidth() / tex.getHeight();
        return ratio * targetHeight;
    }

    /**
     * Inverse ratio: a 200x100 region at width 300 gives 0.5 * 300 = 150.
     */
    public float scaledHeight(TextureRegion region, float targetWidth) {
        float ratio = (float)region.getRegionHeight() / region.getRegionWidth();
        return ratio * targetWidth;
    }

    public float scaledHeight(Texture tex, float targetWidth) {
        float ratio = (float)tex.getHeight() / tex.getWidth();
        return ratio * targetWidth;
    }

    /* ---------------- SOUND CONTROLS ---------------- */

    public void playRevive(){
        // Every sound helper follows this pattern: it plays only when soundEnabled is set, at a
        // fixed volume between 0 and 1, and swallows any exception, so a clip field still null
        // before fetchSounds stays silent.
        try{
            if(game.gameState.soundEnabled){
                revivesoundSound.play(0.8f);
            }
        }catch(Exception e){}
    }

    public void playDollerCollect(){
        try{
            if(game.gameState.soundEnabled){
                dollercollectSound.play(0.7f);
            }
        }catch (Exception e){}
    }

    /**
     * Stops the second track first, so at most one background loop plays through these helpers;
     * this track runs at 0.3 volume against 0.4 for the second.
     */
    public void playBackground1() {
        try{
            stopBackground2();

        if (game.gameState.soundEnabled) {
            background1Music.setVolume(0.3f);
            background1Music.play();
            background1Music.setLooping(true);
        }
        }catch(Exception e){}
    }

    public void playBackground2() {
        try {
            stopBackground1();
            if (game.gameState.soundEnabled) {
                background2Music.setVolume(0.4f);
                background2Music.play();
                background2Music.setLooping(true);
            }
        } catch (Exception e) {}
    }

    /**
     * The stop happens only while soundEnabled is true; the null and isPlaying checks skip a track
     * that was never fetched or is already idle.
     */
    public void stopBackground1() {
        try{
            if(game.gameState.soundEnabled && background1Music != null && background1Music.isPlaying())
                background1Music.stop();
        }catch(Exception e){}
    }

    public void stopBackground2() {
        try{
            if(game.gameState.soundEnabled && background2Music != null && background2Music.isPlaying())
                background2Music.stop();
        }catch(Exception e){}
    }

    public void playGameLoose(){
        try{
            if(game.gameState.soundEnabled){
                gameloosesoundSound.play(0.5f);
            }
        }catch(Exception e){}
    }

    /**
     * Sound.stop with no id stops every playing instance of this clip.
     */
    public void stopGameLoose(){
        try{
            if(game.gameState.soundEnabled){
                gameloosesoundSound.stop();
            }
        }catch(Exception e){}
    }

    public void playGameWin(){
        try{
            if(game.gameState.soundEnabled){
                gamewinSound.play(0.5f);
            }
        }catch(Exception e){}
    }

    public void playCapsuleCollect(){
        try{
            if(game.gameState.soundEnabled){
                capsolcollectSound.play(0.8f);
            }
        }catch(Exception e){}
    }

    /**
     * Plays the achievement clip; stopAchievementSound stops it, and stopSounds stops it together
     * with the crown clip.
     */
    public void playSlotSound(){
        try{
            if(game.gameState.soundEnabled){
                achievementSound.play(0.5f);
            }
        }catch(Exception e){}
    }

    public void stopAchievementSound(){
        try{
            if(game.gameState.soundEnabled){
                achievementSound.stop();
            }
        }catch(Exception e){}
    }

    public void playStarCollect(){
        try{
            if(game.gameState.soundEnabled){
                // A volume of 1 is full volume.
                starcollectSound.play(1);
            }
        }catch(Exception e){}
    }

    public void playItemCollect(){
        // Shares the star clip and its volume.
        playStarCollect();
    }

    public void playCrownAchieved(){
        try{
            if(game.gameState.soundEnabled){
                crownachivedSound.play(0.5f);
            }
        }catch(Exception e){}
    }

    public void stopCrownAchieved(){
        try{
            if(game.gameState.soundEnabled){
                crownachivedSound.stop();
            }
        }catch(Exception e){}
    }

    /**
     * Stops only the achievement and crown clips; music and the looping slide sound keep playing.
     */
    public void stopSounds(){
        stopAchievementSound();
        stopCrownAchieved();
    }

    public void playStarSound(){
        try{
            if(game.gameState.soundEnabled){
                staranimationSound.play(0.8f);
            }
        }catch(Exception e){}
    }

    public void playLifeLooseHammer(){
        try{
            if(game.gameState.soundEnabled){
                lifeloosebyhammerSound.play(0.5f);
            }
        }catch(Exception e){}
    }

    public void playButtonClick(){
        try{
            // This helper also null-checks its clip, so a call before fetchSounds returns without
            // reaching the catch.
            if(game.gameState.soundEnabled && buttonclickSound != null){
                buttonclickSound.play(0.5f);
            }
        }catch(Exception e){}
    }

    public void onButtonClick() {
        try {
            playButtonClick();
        } catch (Exception e) {}
    }

    public void playDie(){
        try{
            if(game.gameState.soundEnabled){
                diesound.play(1);
            }
        }catch(Exception e){}
    }

    public void playJump(){
        try{
            if(game.gameState.soundEnabled){
                jumpSound.play(0.5f);
            }
        }catch(Exception e){}
    }

    public void playChemicalDrop(){
        try{
            if(game.gameState.soundEnabled){
                chemicaldropSound.play(0.5f);
            }
        }catch(Exception e){}
    }

    public void playIceBreak(){
        try{
            if(game.gameState.soundEnabled){
                icebreakSound.play(0.5f);
            }
        }catch(Exception e){}
    }

    /**
     * Unlike the background helpers, this stops neither background track, so it can play over
     * them.
     */
    public void playShahiMusic(){
        try{
            if(game.gameState.soundEnabled){
                shahianimalMusic.setVolume(0.7f);
                shahianimalMusic.play();
                shahianimalMusic.setLooping(true);
            }
        }catch(Exception e){}
    }

    public void stopShahiMusic(){
        try{
            if(game.gameState.soundEnabled){
                if(shahianimalMusic.isPlaying()) {
                    shahianimalMusic.stop();
                }
            }
        }catch(Exception e){}
    }

    public void playSlide(){
        try{
            if(game.gameState.soundEnabled){
                // play returns the id of the new instance and looping is set on that id alone, so
                // each call starts another looping instance until stopSlide ends them.
                long slideId = slidesoundSound.play(1);
                slidesoundSound.setLooping(slideId, true);
            }
        }catch(Exception e){}
    }

    public void stopSlide(){
        try{

            if(game.gameState.soundEnabled){
                // stop with no id ends every instance, including all looping ones from repeated
                // playSlide calls, but only while soundEnabled is true.
                slidesoundSound.stop();
            }
        }catch(Exception e){}
    }

    public void playKeyFound(){
        try{
            if(game.gameState.soundEnabled){
                keyfoundSound.play(0.8f);
            }
        }catch(Exception e){}
    }

    /**
     * Empty hooks: one for a tap on a locked level, one for a death on the red fork ground.
     */
    public void onLockedLevelTapped() {}

    public void onForkGroundDeath() {}

    /**
     * Has an empty body, like the two hooks above it.
     */
    public void afterCloseResult() {}


}
