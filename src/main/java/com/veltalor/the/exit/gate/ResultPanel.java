/*
 * Builds and runs a full-screen level-result view as a scene2d group: a header image, a stats
 * panel with a two-by-two grid of reward slots below it, a row of five buttons, four score rows
 * with drop shadows, and three stars. The game sets gameState.starsCollected and calls
 * onResultState, which flies in up to three stars one after another; the last one to land sets
 * finished and calls showRewards. showRewards queues one delayed action per earned reward, each
 * lighting a slot or flying in the reward icon and starting a rising score label. When that
 * label's timer runs out, draw adds its bonus to gameState.runScore. Buttons act only once
 * finished is true, and every handler ends with commitResult.
 */
package com.veltalor.the.exit.gate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.veltalor.the.exit.gate.assets.GameAssets;
import com.veltalor.the.exit.gate.progress.GameState;

public class ResultPanel extends Group {
    /**
     * These five fields hold the most recent delayed action queued by each schedule method, so
     * cancelAnimations can remove it from its image while it is still waiting; each stays null
     * until its schedule method first runs.
     */
    public Action slotLeftAction;                   // 左槽位动作
    public Action slotBottomAction;                 // 底槽位动作
    public Action slotRightAction;                  // 右槽位动作
    public Action slotTopAction;                    // 顶槽位动作
    public Action rewardAction;                     // 奖励动作
    /**
     * Velocity and position of the flying score label, in pixels per second and pixels;
     * startScoreTally sets them and draw advances the position by velocity times frame time.
     */
    public float scoreLabelVelX;                    // 分数标签水平速度
    public float scoreLabelVelY;                    // 分数标签垂直速度
    public float scoreLabelX;                       // 分数标签X坐标
    public float scoreLabelY;                       // 分数标签Y坐标
    protected float fadeStep = 0.1f;
    /**
     * Gate checked by every button's touchUp before it acts; set true when the last star lands, or
     * at once for zero stars, and cleared again by resetStage.
     */
    public boolean finished = false;                // 完成标记
    /**
     * Countdowns that keep each star's particle burst drawing; set to 1 when the star lands and
     * cut by a fixed 0.02 per drawn frame, so a burst runs for 1 / 0.02 = 50 frames whatever the
     * frame rate. cancelAnimations sets them to -1.
     */
    public float starAnimTime1 = 0f;                // 星星1动画时间
    public float starAnimTime2 = 0f;                // 星星2动画时间
    public float starAnimTime3 = 0f;                // 星星3动画时间
    /**
     * Taken off a button's scale on touch down and added back on touch up, so a button at scale 1
     * shrinks to 0.96 while held.
     */
    public float pressScale = 0.04f;                // 按下时的缩放比例
    /**
     * Seconds each star takes to fly from its start point onto its outline, spinning and shrinking
     * as it goes.
     */
    float flyDuration = 0.5f;                       // 飞行动画时长
    /**
     * Seconds a slot's particle burst keeps drawing after the slot lights; draw counts the flash
     * timers down by real frame time.
     */
    public float flashDuration = 0.5f;              // 闪光持续时间
    public float flashLeftTimer = 0f;               // 左闪光计时器
    public float flashBottomTimer = 0f;             // 底闪光计时器
    public float flashTopTimer = 0f;                // 顶闪光计时器
    public float flashRightTimer = 0f;              // 右闪光计时器
    /**
     * Running delay for reward actions. resetParticlesAndSlots sets it to 0.5 and each schedule
     * method adds prt_time before using it, so with prt_time at 0.5 the first queued reward fires
     * after 1.0 s, the second after 1.5 s, and so on.
     */
    public float slotDelay = 0.5f;                  // 槽位延迟
    public float prt_time = 0.5f;                   // 槽位延迟增量
    /**
     * Seconds left in the current score-label flight; any value at or below zero means draw skips
     * the label entirely.
     */
    public float scoreLabelTimer = -1f;             // 分数标签计时器
    /**
     * Bonus carried by the flight in progress; draw adds it to runScore on the frame the flight
     * ends.
     */
    public int lastScore = 0;                       // 上次分数
    /**
     * Length of one score-label flight. At 0.4 s it is shorter than the 0.5 s gap between queued
     * rewards, so each flight lands before the next tally starts.
     */
    public float labelMoveDuration = 0.4f;          // 标签移动持续时间
    public GameAssets assets;                       // 游戏资源
    public GameState gameState;                     // 游戏状态
    public GamePlayScreen screen;                   // 游戏屏幕
    public float screenWidth;                       // 屏幕宽度
    public float screenHeight;                      // 屏幕高度
    public Image background;                        // 背景图像
    /**
     * All seven effects load the same effect file, and each needs its own instance because every
     * ParticleEffect keeps its own position and emitter state.
     */
    public ParticleEffect starPrt1;                 // 星星1粒子特效
    public ParticleEffect starPrt2;                 // 星星2粒子特效
    public ParticleEffect starPrt3;                 // 星星3粒子特效
    public ParticleEffect prtEffect1;               // 粒子特效1
    public ParticleEffect prtEffect2;               // 粒子特效2
    public ParticleEffect prtEffect3;               // 粒子特效3
    public ParticleEffect prtEffect4;               // 粒子特效4
    /**
     * Image near the top of the screen; its bottom edge, buttonsPanelY, is the reference from
     * which the stats panel and everything under it are measured.
     */
    public Image buttonsPanelImage;                 // 顶部面板图像
    public float buttonsPanelWidth;
    public float buttonsPanelHeight;
    private float buttonsPanelY;
    private float buttonsPanelX;
    private float statsPanelHeight;                 // 统计面板高度
    private float statsPanelWidth;                  // 统计面板宽度
    private float statsPanelY;                      // 统计面板Y坐标
    private float statsPanelMargin;                 // 统计面板边距
    private float statsPanelX;                      // 统计面板X坐标
    public Image statsPanel;                        // 统计面板
    public float slotHeight;                        // 槽位高度
    public float slotWidth;                         // 槽位宽度
    public Image slotTopImage;                      // 顶槽位图像
    public float slotTopX;                          // 顶槽位X坐标
    public float slotTopY;                          // 顶槽位Y坐标
    public Image slotRightImage;                    // 右槽位图像
    public float slotRightX;                        // 右槽位X坐标
    public float slotRightY;                        // 右槽位Y坐标
    public Image slotLeftImage;                     // 左槽位图像
    public float slotLeftX;                         // 左槽位X坐标
    public float slotLeftY;                         // 左槽位Y坐标
    public Image slotBottomImage;                   // 底槽位图像
    public float slotBottomX;                       // 底槽位X坐标
    public float slotBottomY;                       // 底槽位Y坐标
    public Image restartButton;                     // 重新开始按钮
    private float restartButtonX;                   // 按钮X坐标
    private float restartButtonY;                   // 按钮Y坐标
    public Image mainMenuButton;                    // 主菜单按钮
    public Image levelSelectButton;                 // 关卡选择按钮
    public Image nextButton;                        // 下一关按钮
    public Image shareButton;                       // 分享按钮
    public Label.LabelStyle whiteLabelStyle;        // 白色标签样式
    public Label timeTitleLabel;                    // 时间标题标签
    public float titleLabelOffset;
    public Label moneyValueShadow;
    public Label timeValueShadow;
    public Label timeValueLabel;                    // 时间值标签
    public Label moneyTitleLabel;
    public Label moneyValueLabel;
    public Label totalScoreTitleLabel;              // 累计分数标题标签
    public Label totalScoreLabel;                   // 累计分数标签
    public Label totalScoreTitleShadow;
    public Label totalScoreShadowValue;
    public Label scoreTitleLabel;                   // 分数标题标签
    public Label scoreValueLabel;
    public Label scoreShadowTitle;
    public Label scoreShadowValue;
    public Label scoreLabel;                        // 飞行分数标签
    public float starContainerY;                    // 星级容器Y坐标
    public float starContainerX;                    // 星级容器X坐标
    public Drawable star1FillDrawable;              // 满星1绘制对象
    public Drawable star1EmptyDrawable;             // 空星1绘制对象
    public Image star1Image;                        // 星星1图像
    public Image star1FlyImage;                     // 飞行星星1图像
    public float star1X;                            // 星星1 X坐标
    public float star1Y;                            // 星星1 Y坐标
    public float star1FlyY;                         // 飞行星星初始Y坐标
    public float star1FlyX;                         // 飞行星星1初始X坐标
    public Drawable star2FillDrawable;              // 满星2绘制对象
    public Drawable star2EmptyDrawable;             // 空星2绘制对象
    public Image star2Image;                        // 星星2图像
    public Image star2FlyImage;                     // 飞行星星2图像
    public float star2X;                            // 星星2 X坐标
    public float star2Y;                            // 星星2 Y坐标
    public float star2FlyX;                         // 飞行星星2初始X坐标
    public Drawable star3FillDrawable;              // 满星3绘制对象
    public Drawable star3EmptyDrawable;             // 空星3绘制对象
    public Image star3Image;                        // 星星3图像
    public Image star3FlyImage;                     // 飞行星星3图像
    public float star3X;                            // 星星3 X坐标
    public float star3Y;                            // 星星3 Y坐标
    public float star3FlyX;                         // 飞行星星3初始X坐标
    public TextureRegion slotRightTexture;          // 右槽位纹理
    public TextureRegion slotLeftTexture;           // 左槽位纹理
    public TextureRegion slotBottomTexture;         // 底槽位纹理
    public TextureRegion slotTopTexture;            // 顶槽位纹理
    public Image defaultRewardIcon;                 // 默认奖励图标
    public float defaultRewardIconHeight;           // 默认奖励图标高度
    public float defaultRewardIconWidth;            // 默认奖励图标宽度
    public float defaultRewardIconX;
    public float defaultRewardIconY;
    public Image centerIcon;                        // 中心图标
    public float centerIconHeight;                  // 中心图标高度
    public float centerIconWidth;                   // 中心图标宽度
    public float centerIconX;                       // 中心图标X坐标
    public float centerIconY;                       // 中心图标Y坐标

    /**
     * Lays everything out once, top down, from the screen size read here: header, stats panel,
     * slots, buttons, labels, stars, reward icons. Sizes are fractions of the screen width or
     * height, and the other dimension comes from assets.scaledHeight or scaledWidth for the region
     * used. It calls updateLabels and resetStage, so screen.board, screen.game.progress and
     * gameState must already be usable when the panel is built.
     */
    public ResultPanel(GameAssets assets, GameState gameState, GamePlayScreen screen) {
        this.assets = assets;
        this.gameState = gameState;
        this.screen = screen;
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        setSize(screenWidth, screenHeight);

        // 背景
        background = new Image(assets.iceagewinTexture);
        // Added first, so it is drawn beneath every other child; a scene2d group draws its
        // children in the order they were added.
        background.setSize(screenWidth, screenHeight);
        addActor(background);

        // 效果
        starPrt1 = new ParticleEffect();
        starPrt1.load(Gdx.files.internal("particales/showstarpartical.p"), Gdx.files.internal("particales"));
        // Star bursts scale with screen width, for example by 1.28 on a 1280-pixel-wide screen;
        // the four slot bursts below use half that factor.
        starPrt1.scaleEffect(screenWidth * 0.001f);

        starPrt2 = new ParticleEffect();
        starPrt2.load(Gdx.files.internal("particales/showstarpartical.p"), Gdx.files.internal("particales"));
        starPrt2.scaleEffect(screenWidth * 0.001f);

        starPrt3 = new ParticleEffect();
        starPrt3.load(Gdx.files.internal("particales/showstarpartical.p"), Gdx.files.internal("particales"));
        starPrt3.scaleEffect(screenWidth * 0.001f);

        prtEffect1 = new ParticleEffect();
        prtEffect1.load(Gdx.files.internal("particales/showstarpartical.p"), Gdx.files.internal("particales"));
        prtEffect1.scaleEffect(screenWidth * 0.0005f);

        prtEffect2 = new ParticleEffect();
        prtEffect2.load(Gdx.files.internal("particales/showstarpartical.p"), Gdx.files.internal("particales"));
        prtEffect2.scaleEffect(screenWidth * 0.0005f);

        prtEffect3 = new ParticleEffect();
        prtEffect3.load(Gdx.files.internal("particales/showstarpartical.p"), Gdx.files.internal("particales"));
        prtEffect3.scaleEffect(screenWidth * 0.0005f);

        prtEffect4 = new ParticleEffect();
        prtEffect4.load(Gdx.files.internal("particales/showstarpartical.p"), Gdx.files.internal("particales"));
        prtEffect4.scaleEffect(screenWidth * 0.0005f);

        buttonsPanelImage = new Image(assets.levelcompletedRegion);
        // The header spans 65% of the width, is centred horizontally, and its top edge sits 3% of
        // the screen height below the top of the screen.
        buttonsPanelWidth = screenWidth * 0.65f;
        buttonsPanelHeight = assets.scaledHeight(assets.levelcompletedRegion, buttonsPanelWidth);
        buttonsPanelImage.setSize(buttonsPanelWidth, buttonsPanelHeight);
        buttonsPanelY = screenHeight - (buttonsPanelHeight + screenHeight * 0.03f);
        buttonsPanelX = (screenWidth - buttonsPanelWidth) / 2.0f;
        buttonsPanelImage.setPosition(buttonsPanelX, buttonsPanelY);
        addActor(buttonsPanelImage);

        // The stats panel takes 65% of the height below the header, and a gap of 7% of its own
        // height is left above it; its width follows from its height. Example: with buttonsPanelY
        // at 500 the panel is 325 high and its bottom is at 500 - 325 - 22.75 = 152.25.
        statsPanelHeight = 0.65f * buttonsPanelY;
        statsPanelWidth = assets.scaledWidth(assets.scorebuttonbgRegion, statsPanelHeight);
        statsPanelY = buttonsPanelY - statsPanelHeight - statsPanelHeight * 0.07f;
        // The stats panel's left edge is 4% of the screen width in from the left side.
        statsPanelMargin = screenWidth * 0.04f;
        statsPanelX = statsPanelMargin;

        // 分数板
        statsPanel = new Image(assets.scorebuttonbgRegion);
        statsPanel.setSize(statsPanelWidth, statsPanelHeight);
        statsPanel.setPosition(statsPanelX, statsPanelY);
        addActor(statsPanel);

        // Two rows of slots fit below the stats panel. Each slot is statsPanelY / 2.5 high, the
        // top row starts 0.2 slot heights under the panel and the lower row 0.1 slot heights under
        // that. So the lower row ends at statsPanelY - 2.3 * slotHeight, which is 8% of
        // statsPanelY above the screen bottom.
        slotHeight = statsPanelY / 2.5f;
        slotWidth = assets.scaledWidth(assets.heartdullRegion, slotHeight);
        // Two slot columns with three equal gaps across the stats panel's width: one on the left,
        // one between the columns and one on the right.
        float slot_spacing = (statsPanelWidth - slotWidth * 2.0f) / 3.0f;
        slotLeftX = statsPanelX + slot_spacing;

        // Heart slot, in the upper-left cell of the grid; slotTopY is the shared y of the upper
        // row.
        slotTopImage = new Image(assets.heartdullRegion);
        slotTopY = statsPanelY - slotHeight - slotHeight * 0.2f;
        slotTopImage.setSize(assets.scaledWidth(assets.heartdullRegion, slotHeight), slotHeight);
        slotTopImage.setPosition(slotLeftX, slotTopY);
        slotTopX = slotLeftX;
        addActor(slotTopImage);

        // Time slot, in the upper-right cell.
        slotRightImage = new Image(assets.timedullRegion);
        slotRightImage.setSize(assets.scaledWidth(assets.timedullRegion, slotHeight), slotHeight);
        slotRightImage.setPosition(slotWidth + slotLeftX + slot_spacing, slotTopY);
        slotRightX = slotWidth + slotLeftX + slot_spacing;
        slotRightY = slotTopY;
        addActor(slotRightImage);

        // Star slot, in the lower-left cell; slotBottomY is the shared y of the lower row.
        slotLeftImage = new Image(assets.stardullRegion);
        slotBottomY = slotTopY - slotHeight - slotHeight * 0.1f;
        slotLeftImage.setSize(assets.scaledWidth(assets.stardullRegion, slotHeight), slotHeight);
        slotLeftImage.setPosition(slotLeftX, slotBottomY);
        slotLeftY = slotBottomY;
        addActor(slotLeftImage);

        // Dollar slot, in the lower-right cell.
        slotBottomImage = new Image(assets.dallerdullRegion);
        slotBottomImage.setSize(assets.scaledWidth(assets.dallerdullRegion, slotHeight), slotHeight);
        slotBottomImage.setPosition(slotWidth + slotLeftX + slot_spacing, slotBottomY);
        slotBottomX = slot_spacing + (slotLeftX + slotWidth);
        addActor(slotBottomImage);

        // 按键
        float rightPanelX = statsPanelX + statsPanelWidth + screenWidth * 0.04f;
        // The buttons share the strip to the right of the stats panel. Each is one 6.5th of the
        // strip wide, with gaps of a quarter of a button width. Traced below, the five buttons run
        // from 0.25 to 6.25 button widths into the strip, leaving a quarter-width margin on the
        // right.
        float buttonWidth = (screenWidth - (statsPanelX + statsPanelWidth)) / 6.5f;
        float buttonHeight = assets.scaledHeight(assets.backRegion, buttonWidth);
        float buttonSpacing = 1.5f * buttonWidth / 6.0f;

        // 重新开始
        restartButton = new Image(assets.replaybuttonRegion);
        restartButton.setSize(buttonWidth, buttonHeight);
        // restartButtonX also serves as a running x cursor for the whole button row, and the row's
        // y matches the lower slot row.
        restartButtonX = statsPanelX + statsPanelWidth + buttonSpacing;
        restartButtonY = slotBottomY;
        restartButton.setPosition(restartButtonX, restartButtonY);
        // A centre origin makes the press scaling shrink the button about its middle instead of
        // its lower-left corner.
        restartButton.setOrigin(Align.center);
        addActor(restartButton);
        // Returning true from touchDown makes scene2d send the matching touchUp to this listener.
        // touchUp undoes the shrink whether or not finished is set, so one press and release leave
        // the scale where it was.
        restartButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                restartButton.addAction(Actions.scaleBy(-pressScale, -pressScale));
                assets.playButtonClick();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                restartButton.addAction(Actions.scaleBy(pressScale, pressScale));
                if (finished) {
                    // Moves the whole panel above the screen, to 1.4 × screenHeight, instead of
                    // removing it. It is then reused for the next result. starsCollected is reset to 0
                    // so that a later onResultState without a new value shows no stars.
                    setPosition(0, screenHeight * 1.4f);
                    gameState.starsCollected = 0;
                    screen.game.showLevelSelect();
                    // Animations are cancelled after the screen change. Any pending score bonus
                    // that has not landed is dropped and never added to runScore.
                    screen.showAdIfEnabled();
                    cancelAnimations();
                    commitResult();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // 主菜单
        mainMenuButton = new Image(assets.backRegion);
        mainMenuButton.setSize(buttonWidth, buttonHeight);
        restartButtonX = restartButtonX + buttonSpacing + buttonWidth;
        mainMenuButton.setPosition(restartButtonX, restartButtonY);
        mainMenuButton.setOrigin(Align.center);
        addActor(mainMenuButton);
        // Same pattern as the restart handler: park the panel, reset starsCollected, show an ad,
        // cancel animations and commit. The navigation call here is screen.startGame.
        mainMenuButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                mainMenuButton.addAction(Actions.scaleBy(-pressScale, -pressScale));
                assets.playButtonClick();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                mainMenuButton.addAction(Actions.scaleBy(pressScale, pressScale));
                if (finished) {
                    setPosition(0, screenHeight * 1.4f);
                    gameState.starsCollected = 0;
                    screen.startGame();
                    screen.showAdIfEnabled();
                    cancelAnimations();
                    commitResult();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // 关卡选择
        levelSelectButton = new Image(assets.levelbutton1Region);
        levelSelectButton.setSize(buttonWidth, buttonHeight);
        levelSelectButton.setOrigin(Align.center);
        // Each step advances the cursor by one gap plus one button width.
        restartButtonX = restartButtonX + buttonSpacing + buttonWidth;
        levelSelectButton.setPosition(restartButtonX, restartButtonY);
        addActor(levelSelectButton);
        // Same steps as the restart handler, including the call to showLevelSelect.
        levelSelectButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                levelSelectButton.addAction(Actions.scaleBy(-pressScale, -pressScale));
                assets.playButtonClick();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                levelSelectButton.addAction(Actions.scaleBy(pressScale, pressScale));
                if (finished) {
                    setPosition(0, screenHeight * 1.4f);
                    gameState.starsCollected = 0;
                    screen.game.showLevelSelect();
                    screen.showAdIfEnabled();
                    cancelAnimations();
                    commitResult();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // 下一关
        nextButton = new Image(assets.nextbuttonRegion);
        nextButton.setSize(buttonWidth, buttonHeight);
        nextButton.setOrigin(Align.center);
        // A double gap sets the next button apart from the three buttons before it.
        restartButtonX = restartButtonX + buttonSpacing + buttonSpacing + buttonWidth;
        nextButton.setPosition(restartButtonX, restartButtonY);
        addActor(nextButton);
        // Unlike the first three handlers, this one neither parks the panel nor cancels
        // animations. The panel stays up while the leaderboard opens, and any queued reward
        // tallies keep running.
        nextButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                nextButton.addAction(Actions.scaleBy(-pressScale, -pressScale));
                assets.playButtonClick();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                nextButton.addAction(Actions.scaleBy(pressScale, pressScale));
                if (finished) {
                    gameState.starsCollected = 0;
                    openLeaderboard();
                    commitResult();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // 分享按钮
        shareButton = new Image(assets.fblikebuttonRegion);
        shareButton.setSize(buttonWidth, buttonHeight);
        shareButton.setOrigin(Align.center);
        // No gap is added here, so the share button sits directly against the next button.
        restartButtonX = buttonWidth + restartButtonX;
        shareButton.setPosition(restartButtonX, restartButtonY);
        addActor(shareButton);
        // Like the next button, this leaves the panel in place, but it opens achievements instead
        // of the leaderboard.
        shareButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                shareButton.addAction(Actions.scaleBy(-pressScale, -pressScale));
                assets.playButtonClick();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                shareButton.addAction(Actions.scaleBy(pressScale, pressScale));
                if (finished) {
                    gameState.starsCollected = 0;
                    openAchievements();
                    commitResult();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });

        whiteLabelStyle = new Label.LabelStyle(assets.lineFont, Color.WHITE);

        // Each shadow copy uses 80%-opaque black and is added just before its white label, so the
        // white text is drawn on top of its shadow.
        Label.LabelStyle transparentLabelStyle = new Label.LabelStyle(assets.lineFont, new Color(0, 0, 0, 0.8F));
        Label timeTitleShadow = new Label("Time Taken", transparentLabelStyle);
        timeTitleLabel = new Label("Time Taken", whiteLabelStyle);
        titleLabelOffset = timeTitleLabel.getPrefHeight() * 0.03f;

        // These texts only give the labels an initial size; updateLabels replaces every value text
        // at the end of construction, while the titles keep their text.
        moneyValueShadow = new Label("000", transparentLabelStyle);
        timeValueShadow = new Label("00:00:00", transparentLabelStyle);
        timeValueLabel = new Label("00:00:05", whiteLabelStyle);

        Label moneyTitleShadow = new Label("Money Earned", transparentLabelStyle);
        moneyTitleLabel = new Label("Money Earned", whiteLabelStyle);
        moneyValueLabel = new Label("123456", whiteLabelStyle);

        totalScoreTitleLabel = new Label("Total Score", whiteLabelStyle);
        totalScoreLabel = new Label("000000", whiteLabelStyle);
        totalScoreTitleShadow = new Label("Total Score", transparentLabelStyle);
        totalScoreShadowValue = new Label("000000", transparentLabelStyle);

        scoreTitleLabel = new Label("Score", whiteLabelStyle);
        scoreValueLabel = new Label("000000", whiteLabelStyle);
        scoreShadowTitle = new Label("Score", transparentLabelStyle);
        scoreShadowValue = new Label("000000", transparentLabelStyle);

        addActor(timeTitleShadow);
        addActor(timeTitleLabel);
        addActor(timeValueShadow);
        addActor(timeValueLabel);
        addActor(moneyTitleShadow);
        addActor(moneyTitleLabel);
        addActor(moneyValueShadow);
        addActor(moneyValueLabel);
        addActor(totalScoreTitleShadow);
        addActor(totalScoreTitleLabel);
        addActor(totalScoreShadowValue);
        addActor(totalScoreLabel);
        addActor(scoreShadowTitle);
        addActor(scoreTitleLabel);
        addActor(scoreShadowValue);
        addActor(scoreValueLabel);

        // Column sizes come from the preferred size of the Money Earned shadow. Titles get that
        // width and are left aligned; values get 80% of it, are right aligned, and start where the
        // title column ends.
        float labelWidth = moneyTitleShadow.getPrefWidth();
        float starTextWidth = 0.8f * labelWidth;
        float labelHeight = moneyTitleShadow.getPrefHeight();
        float starTextX = rightPanelX + labelWidth;
        float labelSpacing = labelHeight;
        // Rows stack upward from the top of the button row, one label height apart: time first,
        // then money, total score, and score on top.
        float labelStartY = restartButtonY + buttonHeight;

        timeTitleLabel.setSize(labelWidth, labelHeight);
        timeTitleShadow.setSize(labelWidth, labelHeight);
        timeTitleLabel.setAlignment(Align.left);
        timeTitleShadow.setAlignment(Align.left);

        timeValueLabel.setSize(starTextWidth, labelHeight);
        timeValueShadow.setSize(starTextWidth, labelHeight);
        timeValueLabel.setAlignment(Align.right);
        timeValueShadow.setAlignment(Align.right);

        moneyTitleLabel.setSize(labelWidth, labelHeight);
        moneyTitleShadow.setSize(labelWidth, labelHeight);
        moneyTitleLabel.setAlignment(Align.left);
        moneyTitleShadow.setAlignment(Align.left);

        moneyValueLabel.setSize(starTextWidth, labelHeight);
        moneyValueShadow.setSize(starTextWidth, labelHeight);
        moneyValueLabel.setAlignment(Align.right);
        moneyValueShadow.setAlignment(Align.right);

        scoreShadowTitle.setSize(labelWidth, labelHeight);
        scoreTitleLabel.setSize(labelWidth, labelHeight);
        scoreShadowTitle.setAlignment(Align.left);
        scoreTitleLabel.setAlignment(Align.left);

        scoreShadowValue.setSize(starTextWidth, labelHeight);
        scoreValueLabel.setSize(starTextWidth, labelHeight);
        scoreShadowValue.setAlignment(Align.right);
        scoreValueLabel.setAlignment(Align.right);

        totalScoreTitleShadow.setSize(labelWidth, labelHeight);
        totalScoreTitleLabel.setSize(labelWidth, labelHeight);
        totalScoreTitleShadow.setAlignment(Align.left);
        totalScoreTitleLabel.setAlignment(Align.left);

        totalScoreShadowValue.setSize(starTextWidth, labelHeight);
        totalScoreLabel.setSize(starTextWidth, labelHeight);
        totalScoreShadowValue.setAlignment(Align.right);
        totalScoreLabel.setAlignment(Align.right);

        // Each shadow sits 1.5% of the button height to the right of its label and the same
        // distance below it.
        float shadowOffset = 0.015f * buttonHeight;
        timeTitleLabel.setPosition(rightPanelX, labelStartY);
        timeTitleShadow.setPosition(rightPanelX + shadowOffset, labelStartY - shadowOffset);

        timeValueLabel.setPosition(starTextX, labelStartY);
        timeValueShadow.setPosition(starTextX + shadowOffset, labelStartY - shadowOffset);

        labelStartY += labelSpacing;
        moneyTitleLabel.setPosition(rightPanelX, labelStartY);
        moneyTitleShadow.setPosition(rightPanelX + shadowOffset, labelStartY - shadowOffset);

        moneyValueLabel.setPosition(starTextX, labelStartY);
        moneyValueShadow.setPosition(starTextX + shadowOffset, labelStartY - shadowOffset);

        labelStartY += labelSpacing;
        totalScoreTitleLabel.setPosition(rightPanelX, labelStartY);
        totalScoreTitleShadow.setPosition(rightPanelX + shadowOffset, labelStartY - shadowOffset);

        totalScoreLabel.setPosition(starTextX, labelStartY);
        totalScoreShadowValue.setPosition(starTextX + shadowOffset, labelStartY - shadowOffset);

        labelStartY += labelSpacing;
        scoreTitleLabel.setPosition(rightPanelX, labelStartY);
        scoreShadowTitle.setPosition(rightPanelX + shadowOffset, labelStartY - shadowOffset);

        scoreValueLabel.setPosition(starTextX, labelStartY);
        scoreShadowValue.setPosition(starTextX + shadowOffset, labelStartY - shadowOffset);

        // The flying score label is never added as a child; draw positions and draws it by hand,
        // and only while a tally is running.
        scoreLabel = new Label("0000", whiteLabelStyle);
        scoreLabel.setSize(scoreLabel.getPrefWidth(), scoreLabel.getPrefHeight());
        scoreLabel.setAlignment(Align.center);
        // Fills in the value labels now, so the first result shown already carries current
        // numbers.
        updateLabels();

        // The outer stars are 12% of the screen width and the middle one 15%, with gaps of 12% of
        // an outer star. The whole row is 2 * 0.12 + 0.15 + 2 * 0.0144 = 0.4188 of the screen
        // width and is centred in the strip to the right of the stats panel.
        float starWidth = screenWidth * 0.12f;
        float starHeight = assets.scaledHeight(assets.starfirstRegion, starWidth);
        float starSpacing = 0.12f * starWidth;
        float star2Width = screenWidth * 0.15f;
        float star2Height = assets.scaledHeight(assets.startsecondRegion, star2Width);

        // The star row sits just above the top label row, raised by a further 3% of the header's
        // y.
        starContainerY = buttonsPanelY * 0.03f + (labelStartY + moneyTitleLabel.getPrefHeight());
        // 三颗星在右侧区域内水平居中
        starContainerX = statsPanelX + statsPanelWidth + (screenWidth - (statsPanelX + statsPanelWidth) - (2.0f * starSpacing + 2.0f * starWidth + star2Width)) / 2.0f;

        star1FillDrawable = new TextureRegionDrawable(assets.starfirstRegion);
        star1EmptyDrawable = new TextureRegionDrawable(assets.starfirstdarkRegion);
        // The resting images start as dark outlines and switch to the filled drawable when their
        // star lands; the separate fly images do the moving.
        star1Image = new Image(assets.starfirstdarkRegion);
        star1FlyImage = new Image(assets.starfirstRegion);
        star1Image.setSize(starWidth, starHeight);
        star1Image.setOrigin(starWidth / 2.0f, starHeight / 2.0f);

        star1FlyImage.setSize(starWidth, starHeight);
        star1FlyImage.setOrigin(starWidth / 2.0f, starHeight / 2.0f);

        star1X = starContainerX;
        star1Y = starContainerY;
        star1Image.setPosition(star1X, star1Y);
        addActor(star1Image);
        // All three fly images start 10% of the screen height below the row. Star 1 also starts
        // 10% of the width to the left and star 3 10% to the right, while star 2 starts straight
        // below its spot.
        star1FlyY = starContainerY - screenHeight * 0.1f;
        star1FlyX = star1X - screenWidth * 0.1f;
        star1FlyImage.setPosition(star1FlyX, star1FlyY);
        addActor(star1FlyImage);

        star2FillDrawable = new TextureRegionDrawable(assets.startsecondRegion);
        star2EmptyDrawable = new TextureRegionDrawable(assets.startseconddarkRegion);
        star2Image = new Image(assets.startseconddarkRegion);
        star2FlyImage = new Image(assets.startsecondRegion);

        star2Image.setSize(star2Width, star2Height);
        star2Image.setOrigin(star2Width / 2.0f, star2Height / 2.0f);

        star2FlyImage.setSize(star2Width, star2Height);
        star2FlyImage.setOrigin(star2Width / 2.0f, star2Height / 2.0f);

        star2X = star1X + starWidth + starSpacing;
        // The larger middle star is raised by 15% of its own height.
        star2Y = starContainerY + 0.15f * star2Height;
        star2Image.setPosition(star2X, star2Y);
        addActor(star2Image);
        star2FlyX = star2X;
        star2FlyImage.setPosition(star2FlyX, star1FlyY);
        addActor(star2FlyImage);

        star3FillDrawable = new TextureRegionDrawable(assets.starthirdRegion);
        star3EmptyDrawable = new TextureRegionDrawable(assets.starthirddarkRegion);
        star3Image = new Image(assets.starthirddarkRegion);
        star3FlyImage = new Image(assets.starthirdRegion);

        star3Image.setSize(starWidth, starHeight);
        star3Image.setOrigin(starWidth / 2.0f, starHeight / 2.0f);

        star3FlyImage.setSize(starWidth, starHeight);
        star3FlyImage.setOrigin(starWidth / 2.0f, starHeight / 2.0f);

        star3X = star2X + star2Width + starSpacing;
        star3Y = starContainerY;
        star3Image.setPosition(star3X, star3Y);
        addActor(star3Image);
        star3FlyX = star3X + screenWidth * 0.1f;
        star3FlyImage.setPosition(star3FlyX, star1FlyY);
        addActor(star3FlyImage);

        // Each star burst is centred on its resting star, so it plays where the star lands.
        starPrt1.setPosition(star1X + starWidth / 2.0f, star1Y + starHeight / 2.0f);
        starPrt2.setPosition(star2X + star2Width / 2.0f, star2Y + star2Height / 2.0f);
        starPrt3.setPosition(starWidth / 2.0f + star3X, starHeight / 2.0f + star3Y);
        // Puts the stars into their empty state, with the fly images hidden, before any result is
        // shown.
        resetStage();

        // Lit versions of the slots, swapped in as each reward is earned.
        slotRightTexture = assets.timeredRegion;
        slotLeftTexture = assets.starredRegion;
        slotBottomTexture = assets.dallerredRegion;
        slotTopTexture = assets.heartdredRegion;

        // The reward icon is 1.4 slot heights high, centred horizontally on the stats panel and
        // vertically in the space below it. hideReward parks it away from here until
        // scheduleRewardFlight moves it back.
        defaultRewardIcon = new Image(assets.crawonRegion);
        defaultRewardIconHeight = slotHeight * 1.4f;
        defaultRewardIconWidth = assets.scaledWidth(assets.crawonRegion, defaultRewardIconHeight);
        defaultRewardIconX = statsPanelX + (statsPanelWidth - defaultRewardIconWidth) / 2.0f;
        defaultRewardIconY = (statsPanelY - defaultRewardIconHeight) / 2.0f;

        defaultRewardIcon.setSize(defaultRewardIconWidth, defaultRewardIconHeight);
        defaultRewardIcon.setOrigin(defaultRewardIconWidth / 2.0f, defaultRewardIconHeight / 2.0f);
        defaultRewardIcon.setPosition(defaultRewardIconX, defaultRewardIconY);

        // The rays image is 2.5 times the icon's height and centred on the same point; draw spins
        // it. It is added before the icon, so the icon is drawn above it.
        centerIcon = new Image(assets.capsulesraysRegion);
        centerIconHeight = defaultRewardIconHeight * 2.5f;
        centerIconWidth = assets.scaledWidth(assets.capsulesraysRegion, centerIconHeight);
        centerIconX = statsPanelX + (statsPanelWidth - centerIconWidth) / 2.0f;
        centerIconY = (statsPanelY - centerIconHeight) / 2.0f;
        centerIcon.setSize(centerIconWidth, centerIconHeight);
        centerIcon.setOrigin(centerIconWidth / 2.0f, centerIconHeight / 2.0f);
        centerIcon.setPosition(centerIconX, centerIconY);
        addActor(centerIcon);

        addActor(defaultRewardIcon);
        // Starts with the reward icon parked and the rays hidden.
        hideReward();
    }


    /**
     * Parks the reward icon at y = 1.3 × screen height, above the panel's visible area, so the
     * next reward flight moves it in from there. It also hides the rays.
     */
    public void hideReward() {
        defaultRewardIcon.setPosition(screenHeight, screenHeight * 1.3f);
        centerIcon.setVisible(false);
    }

    /**
     * Starts a score-label flight straight up from the source point, with the label centred on
     * sourceX. It rises one slot height over labelMoveDuration; for example a 100-pixel slot gives
     * 100 / 0.4 = 250 pixels per second. A new call replaces the current flight's position, timer
     * and bonus.
     */
    public void startScoreTally(float sourceX, float sourceY, float targetX, float targetY, int bonus) {
        // Stored here so draw can add this bonus to runScore once the flight ends.
        lastScore = bonus;
        scoreLabelX = sourceX - scoreLabel.getPrefWidth() / 2.0f;
        scoreLabelY = sourceY;
        scoreLabelVelX = 0;
        scoreLabelVelY = slotHeight / labelMoveDuration;
        scoreLabel.setText("" + bonus);
        scoreLabelTimer = labelMoveDuration;
    }


    /**
     * Calls two asset hooks once the player leaves the result. Any exception is swallowed so the
     * calling button handler still completes, but an exception from stopGameLoose skips
     * afterCloseResult.
     */
    public void commitResult() {
        try {
            assets.stopGameLoose();
            assets.afterCloseResult();
        } catch (Exception ignored) {
        }
    }


    /**
     * Prepares the panel for a new star sequence. It clears finished, shows empty outlines,
     * returns the fly images to their start points hidden, zeroes the burst countdowns, and
     * restarts the three star effects so each burst begins fresh when its star lands.
     */
    public void resetStage() {
        finished = false;
        star1Image.setDrawable(star1EmptyDrawable);
        star2Image.setDrawable(star2EmptyDrawable);
        star3Image.setDrawable(star3EmptyDrawable);
        star1FlyImage.setPosition(star1FlyX, star1FlyY);
        star2FlyImage.setPosition(star2FlyX, star1FlyY);
        star3FlyImage.setPosition(star3FlyX, star1FlyY);
        // Star flights end at -360 degrees. An instant rotateTo(0) action sets rotation back to
        // zero on the next act, well before a new flight's one-second delay ends.
        star1FlyImage.addAction(Actions.rotateTo(0));
        star2FlyImage.addAction(Actions.rotateTo(0));
        star3FlyImage.addAction(Actions.rotateTo(0));
        star1FlyImage.rotateBy(0);
        star2FlyImage.rotateBy(0);
        star3FlyImage.rotateBy(0);
        star1FlyImage.setVisible(false);
        star2FlyImage.setVisible(false);
        star3FlyImage.setVisible(false);
        starAnimTime1 = 0;
        starAnimTime2 = 0;
        starAnimTime3 = 0;
        starPrt1.start();
        starPrt2.start();
        starPrt3.start();
    }

    /**
     * Gives the same visual reset as resetStage, but leaves finished and the star particle effects
     * untouched; the zero-star path uses it and then sets finished itself.
     */
    public void clearStage() {
        star1FlyImage.addAction(Actions.rotateTo(0));
        star2FlyImage.addAction(Actions.rotateTo(0));
        star3FlyImage.addAction(Actions.rotateTo(0));
        star1Image.setDrawable(star1EmptyDrawable);
        star2Image.setDrawable(star2EmptyDrawable);
        star3Image.setDrawable(star3EmptyDrawable);
        star1FlyImage.setPosition(star1FlyX, star1FlyY);
        star2FlyImage.setPosition(star2FlyX, star1FlyY);
        star3FlyImage.setPosition(star3FlyX, star1FlyY);
        star1FlyImage.setVisible(false);
        star2FlyImage.setVisible(false);
        star3FlyImage.setVisible(false);
        star1FlyImage.rotateBy(0);
        star2FlyImage.rotateBy(0);
        star3FlyImage.rotateBy(0);
        starAnimTime1 = 0;
        starAnimTime2 = 0;
        starAnimTime3 = 0;
    }

    // 特效绘制
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children are drawn first, so the particle bursts and the flying label appear above them.
        super.draw(batch, parentAlpha);
        // Frame time is read once and used for the slot bursts and the score label.
        float delta = Gdx.graphics.getDeltaTime();
        // Star bursts count down by a fixed 0.02 per frame, while slot bursts count down by frame
        // time, so a star burst lasts 50 frames and a slot burst 0.5 s. Passing a delta to
        // ParticleEffect.draw also advances the effect.
        if (starAnimTime1 > 0) {
            starAnimTime1 -= 0.02f;
            starPrt1.draw(batch, Gdx.graphics.getDeltaTime());
        }
        if (starAnimTime2 > 0) {
            starAnimTime2 -= 0.02f;
            starPrt2.draw(batch, Gdx.graphics.getDeltaTime());
        }
        if (starAnimTime3 > 0) {
            starAnimTime3 -= 0.02f;
            starPrt3.draw(batch, Gdx.graphics.getDeltaTime());
        }
        if (flashLeftTimer > 0) {
            prtEffect1.draw(batch, delta);
            flashLeftTimer -= delta;
        }
        if (flashBottomTimer > 0) {
            prtEffect2.draw(batch, delta);
            flashBottomTimer -= delta;
        }
        if (flashRightTimer > 0) {
            prtEffect3.draw(batch, delta);
            flashRightTimer -= delta;
        }
        if (flashTopTimer > 0) {
            prtEffect4.draw(batch, delta);
            flashTopTimer -= delta;
        }
        // Turns the rays one degree per drawn frame, so their spin speed follows the frame rate;
        // the rotation keeps running even while the rays are hidden.
        centerIcon.rotateBy(1);
        if (scoreLabelTimer > 0) {
            scoreLabelX += scoreLabelVelX * delta;
            scoreLabelY += scoreLabelVelY * delta;
            scoreLabel.setPosition(scoreLabelX, scoreLabelY);
            scoreLabel.draw(batch, parentAlpha);
            scoreLabelTimer -= delta;
            if (scoreLabelTimer <= 0) {
                // The bonus reaches gameState.runScore only here, on the frame the flying
                // label's timer runs out. If cancelAnimations sets the timer to -1 first, the
                // bonus is never added. The field is only written inside draw, so the panel must
                // actually be drawn for the tally to land.
                gameState.runScore = gameState.runScore + lastScore;
                scoreValueLabel.setText("" + gameState.runScore);
                scoreShadowValue.setText("" + gameState.runScore);
            }
        }
    }


    public void onResultState() {
        // starsCollected is the number of stars earned, from 0 to 3. Any other value does nothing and
        // leaves finished false, which locks every button. With 0 stars the rewards are shown at
        // once.
        switch (gameState.starsCollected) {
            case 0:
                clearStage();
                finished = true;
                showRewards();
                break;
            case 1:
                resetStage();
                // scaleBy adds to the current scale, so a fly image at scale 1 becomes 2.5, and
                // the flight's scaleTo(1) shrinks it back as it lands. Every star up to
                // starsCollected is enlarged, and the matching animate method flies all of them.
                star1FlyImage.scaleBy(1.5f, 1.5f);
                animateStar1();
                break;
            case 2:
                resetStage();
                star1FlyImage.scaleBy(1.5f, 1.5f);
                star2FlyImage.scaleBy(1.5f, 1.5f);
                animateStar2();
                break;
            case 3:
                resetStage();
                star1FlyImage.scaleBy(1.5f, 1.5f);
                star2FlyImage.scaleBy(1.5f, 1.5f);
                star3FlyImage.scaleBy(1.5f, 1.5f);
                animateStar3();
                break;
            default:
                break;
        }
    }

    /**
     * One star: after 1 s the fly image appears, then moves, spins a full turn and shrinks onto
     * its outline over flyDuration. When it lands at 1.5 s it fills the outline, plays the sound,
     * starts the burst, sets finished and starts the rewards.
     */
    public void animateStar1() {
        star1FlyImage.addAction(
                Actions.sequence(
                        Actions.delay(1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                star1FlyImage.setVisible(true);
                            }
                        }),
                        Actions.parallel(
                                Actions.moveTo(star1X, star1Y, flyDuration),
                                Actions.rotateTo(-360, flyDuration),
                                Actions.scaleTo(1.0f, 1.0f, flyDuration)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                assets.playStarSound();
                                star1Image.setDrawable(star1FillDrawable);
                                star1FlyImage.setVisible(false);
                                starAnimTime1 = 1;
                                finished = true;
                                showRewards();
                            }
                        })
                )
        );
    }

    /**
     * Two stars on separate action sequences. Star 1 lands at 1.5 s; star 2, delayed 1.6 s, lands
     * at 2.1 s. Only the second landing sets finished and starts the rewards, so the buttons stay
     * locked until both stars are in.
     */
    public void animateStar2() {
        star1FlyImage.addAction(
                Actions.sequence(
                        Actions.delay(1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                star1FlyImage.setVisible(true);
                            }
                        }),
                        Actions.parallel(
                                Actions.moveTo(star1X, star1Y, flyDuration),
                                Actions.rotateTo(-360, flyDuration),
                                Actions.scaleTo(1.0f, 1.0f, flyDuration)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                assets.playStarSound();
                                star1Image.setDrawable(star1FillDrawable);
                                star1FlyImage.setVisible(false);
                                starAnimTime1 = 1;
                            }
                        })
                )
        );
        star2FlyImage.addAction(
                Actions.sequence(
                        Actions.delay(1.6f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                star2FlyImage.setVisible(true);
                            }
                        }),
                        Actions.parallel(
                                Actions.moveTo(star2X, star2Y, flyDuration),
                                Actions.rotateTo(-360, flyDuration),
                                Actions.scaleTo(1.0f, 1.0f, flyDuration)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                assets.playStarSound();
                                star2Image.setDrawable(star2FillDrawable);
                                star2FlyImage.setVisible(false);
                                starAnimTime2 = 1;
                                finished = true;
                                showRewards();
                            }
                        })
                )
        );
    }

    /**
     * Three stars landing at 1.5, 2.1 and 2.7 s. Only the third landing sets finished and calls
     * showRewards.
     */
    public void animateStar3() {
        star1FlyImage.addAction(
                Actions.sequence(
                        Actions.delay(1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                star1FlyImage.setVisible(true);
                            }
                        }),
                        Actions.parallel(
                                Actions.moveTo(star1X, star1Y, flyDuration),
                                Actions.rotateTo(-360, flyDuration),
                                Actions.scaleTo(1.0f, 1.0f, flyDuration)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                assets.playStarSound();
                                star1Image.setDrawable(star1FillDrawable);
                                star1FlyImage.setVisible(false);
                                starAnimTime1 = 1;
                            }
                        })
                )
        );
        star2FlyImage.addAction(
                Actions.sequence(
                        Actions.delay(1.6f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                star2FlyImage.setVisible(true);
                            }
                        }),
                        Actions.parallel(
                                Actions.moveTo(star2X, star2Y, flyDuration),
                                Actions.rotateTo(-360, flyDuration),
                                Actions.scaleTo(1.0f, 1.0f, flyDuration)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                assets.playStarSound();
                                star2Image.setDrawable(star2FillDrawable);
                                star2FlyImage.setVisible(false);
                                starAnimTime2 = 1;
                            }
                        })
                )
        );
        star3FlyImage.addAction(
                Actions.sequence(
                        Actions.delay(2.2f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                star3FlyImage.setVisible(true);
                            }
                        }),
                        Actions.parallel(
                                Actions.moveTo(star3X, star3Y, flyDuration),
                                Actions.rotateTo(-360, flyDuration),
                                Actions.scaleTo(1.0f, 1.0f, flyDuration)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                assets.playStarSound();
                                star3Image.setDrawable(star3FillDrawable);
                                star3FlyImage.setVisible(false);
                                starAnimTime3 = 1;
                                finished = true;
                                showRewards();
                            }
                        })
                )
        );
    }

    // 依据关卡状态发放奖励积分
    public void showRewards() {
        // 相关变量初始化
        resetParticlesAndSlots();

        // 顶部奖励
        if (gameState.untouched) {
            // Rewards are queued in the order top, right, bottom, left, then full set, and each
            // schedule call lengthens slotDelay, so this order sets the timing. With all four
            // flags set the slots light 1.0, 1.5, 2.0 and 2.5 s after showRewards runs, and the
            // reward icon starts moving at 3.0 s.
            scheduleSlotTop();
        }
        // 右侧奖励
        if (gameState.beatTime) {
            scheduleSlotRight();
        }
        // 底部奖励
        if (gameState.allDollars) {
            scheduleSlotBottom();
        }
        // 左侧奖励
        if (gameState.allStars) {
            scheduleSlotLeft();
        }
        // 全满奖励
        if (gameState.allDollars && gameState.allStars && gameState.untouched && gameState.beatTime) {
            // The full-set reward is queued last, so its 1000-point tally follows the four
            // 500-point slot tallies instead of overlapping them.
            scheduleRewardFlight();
        }
    }

    /**
     * Centres each slot burst on its slot and rewinds it, sets the reward delay back to 0.5 s, and
     * stops any flash still counting down. Slot images are left as they are; restoreSlots swaps
     * them back.
     */
    public void resetParticlesAndSlots() {
        // Effect 1 goes with the left slot, 2 with the bottom slot, 3 with the right slot and 4
        // with the top slot, matching the flash timer that draw checks for each.
        prtEffect1.setPosition(slotLeftX + slotWidth / 2, slotLeftY + slotHeight / 2);
        prtEffect1.reset();
        prtEffect2.setPosition(slotBottomX + slotWidth / 2, slotBottomY + slotHeight / 2);
        prtEffect2.reset();
        prtEffect3.setPosition(slotRightX + slotWidth / 2, slotRightY + slotHeight / 2);
        prtEffect3.reset();
        prtEffect4.setPosition(slotTopX + slotWidth / 2, slotTopY + slotHeight / 2);
        prtEffect4.reset();
        slotDelay = 0.5f;
        flashLeftTimer = 0;
        flashBottomTimer = 0;
        flashTopTimer = 0;
        flashRightTimer = 0;
    }

    /**
     * Queues on the slot's own image a delay and then one step: light the slot, start its 0.5 s
     * burst, play the slot sound and start a 500-point tally rising from the slot's lower-left
     * corner. The action is kept so cancelAnimations can remove it while it waits.
     */
    public void scheduleSlotLeft() {
        slotDelay += prt_time;
        slotLeftAction = Actions.sequence(Actions.delay(slotDelay), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Wraps the lit region in a new drawable each time; restoreSlots later swaps the
                // dull one back in.
                slotLeftImage.setDrawable(new TextureRegionDrawable(slotLeftTexture));
                flashLeftTimer = flashDuration;
                assets.playSlotSound();
                startScoreTally(slotLeftImage.getX(), slotLeftImage.getY(), scoreValueLabel.getX(), scoreValueLabel.getY(), 500);
            }
        }));
        slotLeftImage.addAction(slotLeftAction);
    }

    /**
     * Same steps as scheduleSlotLeft, for the lower-right dollar slot, using burst 2 and its flash
     * timer.
     */
    public void scheduleSlotBottom() {
        slotDelay += prt_time;
        slotBottomAction = Actions.sequence(Actions.delay(slotDelay), Actions.run(new Runnable() {
            @Override
            public void run() {
                slotBottomImage.setDrawable(new TextureRegionDrawable(slotBottomTexture));
                flashBottomTimer = flashDuration;
                assets.playSlotSound();
                startScoreTally(slotBottomImage.getX(), slotBottomImage.getY(), scoreValueLabel.getX(), scoreValueLabel.getY(), 500);
            }
        }));
        slotBottomImage.addAction(slotBottomAction);
    }

    /**
     * Same steps for the upper-right time slot, using burst 3.
     */
    public void scheduleSlotRight() {
        slotDelay += prt_time;
        slotRightAction = Actions.sequence(Actions.delay(slotDelay), Actions.run(new Runnable() {
            @Override
            public void run() {
                slotRightImage.setDrawable(new TextureRegionDrawable(slotRightTexture));
                flashRightTimer = flashDuration;
                assets.playSlotSound();
                startScoreTally(slotRightImage.getX(), slotRightImage.getY(), scoreValueLabel.getX(), scoreValueLabel.getY(), 500);
            }
        }));
        slotRightImage.addAction(slotRightAction);
    }

    // 顶部奖励
    public void scheduleSlotTop() {
        // Same steps for the upper-left heart slot, using burst 4.
        slotDelay += prt_time;
        slotTopAction = Actions.sequence(Actions.delay(slotDelay), Actions.run(new Runnable() {
            @Override
            public void run() {
                slotTopImage.setDrawable(new TextureRegionDrawable(slotTopTexture));
                flashTopTimer = flashDuration;
                assets.playSlotSound();
                startScoreTally(slotTopImage.getX(), slotTopImage.getY(), scoreValueLabel.getX(), scoreValueLabel.getY(), 500);
            }
        }));
        slotTopImage.addAction(slotTopAction);
    }

    // 全满奖励
    public void scheduleRewardFlight() {
        // After the running delay, moves the parked reward icon to its place over 0.5 s. It then
        // shows the rays, pulses the icon to half size and back and the rays to 60% and back over
        // 1 s in total, plays the crown sound, and starts a 1000-point tally from the icon.
        slotDelay += prt_time;
        rewardAction = Actions.sequence(Actions.delay(slotDelay), Actions.moveTo(defaultRewardIconX, defaultRewardIconY, 0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                centerIcon.setVisible(true);
                defaultRewardIcon.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.5f), Actions.scaleTo(1.0f, 1.0f, 0.5f)));
                centerIcon.addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f, 0.5f), Actions.scaleTo(1.0f, 1.0f, 0.5f)));
                assets.playCrownAchieved();
                startScoreTally(defaultRewardIcon.getX(), defaultRewardIcon.getY(), scoreValueLabel.getX(), scoreValueLabel.getY(), 1000);
            }
        }));
        defaultRewardIcon.addAction(rewardAction);
    }

    // 数据更新
    public void updateLabels() {
        // Writes money, elapsed time, the score progress returns for the current theme, and the
        // run score into each value label and its shadow. updateTimer runs before formatElapsed is
        // read.
        screen.board.updateTimer();
        moneyValueLabel.setText("" + gameState.dollarsCollected);
        moneyValueShadow.setText("" + gameState.dollarsCollected);
        timeValueLabel.setText("" + screen.board.formatElapsed());
        timeValueShadow.setText("" + screen.board.formatElapsed());
        totalScoreLabel.setText("" + screen.game.progress.getAllTimeMaxScore(gameState.theme));
        totalScoreShadowValue.setText("" + screen.game.progress.getAllTimeMaxScore(gameState.theme));
        scoreValueLabel.setText("" + gameState.runScore);
        scoreShadowValue.setText("" + gameState.runScore);
    }

    // 刷新显示
    public void refreshView() {
        // Refreshes the numbers and returns the slots and reward icon to their resting state; the
        // stars are reset separately through onResultState.
        updateLabels();
        restoreSlots();
    }

    // 战利品槽位复原
    public void restoreSlots() {
        // Undoes what a reward pass leaves behind: parks the reward icon, hides the rays, and puts
        // each slot back to its dull image at its layout position.
        hideReward();
        slotBottomImage.setDrawable(new TextureRegionDrawable(assets.dallerdullRegion));
        slotBottomImage.setPosition(slotBottomX, slotBottomY);
        slotLeftImage.setDrawable(new TextureRegionDrawable(assets.stardullRegion));
        slotLeftImage.setPosition(slotLeftX, slotLeftY);
        slotTopImage.setDrawable(new TextureRegionDrawable(assets.heartdullRegion));
        slotTopImage.setPosition(slotTopX, slotTopY);
        slotRightImage.setDrawable(new TextureRegionDrawable(assets.timedullRegion));
        slotRightImage.setPosition(slotRightX, slotRightY);
    }

    // 动画取消
    public void cancelAnimations() {
        // 取消当前所有的特效
        if (slotBottomAction != null) {
            slotBottomImage.removeAction(slotBottomAction);
        }
        if (slotRightAction != null) {
            slotRightImage.removeAction(slotRightAction);
        }
        if (slotTopAction != null) {
            slotTopImage.removeAction(slotTopAction);
        }
        if (slotLeftAction != null) {
            slotLeftImage.removeAction(slotLeftAction);
        }
        if (rewardAction != null) {
            defaultRewardIcon.removeAction(rewardAction);
        }
        // Set to -1 rather than 0 so that every > 0 check in draw stays false until a new sequence
        // sets the timers again.
        flashLeftTimer = -1;
        flashTopTimer = -1;
        flashRightTimer = -1;
        flashBottomTimer = -1;
        starAnimTime1 = -1;
        starAnimTime2 = -1;
        starAnimTime3 = -1;
        scoreLabelTimer = -1;
        assets.stopSounds();
    }

    public void openAchievements() {
        // Exceptions from the billing service are ignored, so a failing service never reaches the
        // result panel.
        try {
            screen.game.billingService.showAchievements();
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the same guard as openAchievements, around the leaderboard call: any exception from the
     * billing service is ignored.
     */
    public void openLeaderboard() {
        try {
            screen.game.billingService.showLeaderboard();
        } catch (Exception ignored) {
        }
    }
}
