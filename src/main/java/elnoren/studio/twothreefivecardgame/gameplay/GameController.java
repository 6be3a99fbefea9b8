/*
 * Runs a three-player 2-3-5 round on the table screen: two deals of five cards, bids split 5/3/2,
 * card exchanges queued as Match entries, the trump choice, trick play and scoring. Nearly every
 * step starts a tween Timeline on game.actionManager whose callback calls the next step. The chain
 * runs dealRoundCards, startGame, dealCardsAnimated, the trump choice, collectCards,
 * dealRemainingCards, dealAndLayout, then the exchanges or startPlayerTurn. From there resolveTurn
 * and moveCardToPlayer loop until resolveTrick and showTrickWinner settle each trick, and
 * startNewRound ends the round. The Player finished flag marks whose turn it is. draw, called
 * every frame, renders the table and fires the timeout auto-play.
 */
package elnoren.studio.twothreefivecardgame.gameplay;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.audio.SoundManager;
import elnoren.studio.twothreefivecardgame.cards.ComputerPlayer;
import elnoren.studio.twothreefivecardgame.cards.Card;
import elnoren.studio.twothreefivecardgame.cards.Deck;
import elnoren.studio.twothreefivecardgame.cards.Match;
import elnoren.studio.twothreefivecardgame.cards.Player;
import elnoren.studio.twothreefivecardgame.cards.PlayerNames;
import elnoren.studio.twothreefivecardgame.cards.Suit;
import elnoren.studio.twothreefivecardgame.cards2.CountdownRing;
import elnoren.studio.twothreefivecardgame.dailyreward.ExchangeDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.PickHandDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.ScoreBoardScreen;
import elnoren.studio.twothreefivecardgame.dailyreward.TargetPickDialog;
import elnoren.studio.twothreefivecardgame.dailyreward.TrumpDialog;

/**
 * Player order is fixed: index 0 user, 1 left, 2 right. Much of the code indexes players and
 * compares the names "user", "left" and "right".
 */
public class GameController implements ExchangeDialog.Callback
{

    /**
     * These flags and dealPhase are static, so they are shared by all instances and outlive any
     * one screen. resetGame puts them back.
     */
    public static boolean roundActive;
    /**
     * Set when round 3 ends; startRound and resetGame clear it.
     */
    public static boolean lastRound;
    /**
     * Set when the scoreboard opens after a round; beginDeal and resetGame clear it.
     */
    public static boolean roundOver;

    /**
     * Set by dealAndLayout when it starts the queued exchanges from round 2 on; resetGame clears
     * it.
     */
    private boolean autoMode=false;
    /**
     * Gates handleTouch: it is true only while the user may pick a card, and every path that moves
     * a user card clears it before the move.
     */
    private boolean inputEnabled=false;
    /**
     * While true, draw dims the whole table and then draws the user's hand again on top, so the
     * hand stays bright during the trump choice.
     */
    public boolean overlayVisible=false;
    /**
     * Read once when the controller is built. The cast requires the running ApplicationListener to
     * be MainGame.
     */
    MainGame game=(MainGame) Gdx.app.getApplicationListener();
    public Deck deck;
    Array<Player> players;
    /**
     * True while the timeout banner's 1.4-second tween runs; showBanner sets and clears it.
     */
    public boolean flashing=false;
    /**
     * Latched by draw when the turn timer runs out, so the auto-play fires only once per stall.
     */
    private boolean roundStalled=false;
    private float lastTimerValue=-1;

    /**
     * -10 is set by the constructor and by resetGame. playTurn checks these for >= 0.
     */
    public int userIndex=-10,leftIndex=-10,rightIndex=-10;

    /**
     * Cards of the current trick in play order. Index 0 is the card led, and its suit is the one
     * to follow.
     */
    Array<Card> tableCards;
    /**
     * Finished tricks. Cards move here from tableCards, and only resetGame clears this list.
     */
    private Array<Card> discardedCards;
    /**
     * Pending exchanges. peek() and pop() act on the last entry, so the newest Match is served
     * first, and each one is popped when its bet reaches 0.
     */
    public Array<Match> turnQueue;
    /**
     * One marker sprite per bid point for each player. layoutMarkers rebuilds them and
     * applyPlayerTint recolours one per trick won.
     */
    public Array<Sprite> userMarkers,leftMarkers,rightMarkers;

    /**
     * True during the two-second pause in passTurn before the computer picks trump.
     */
    public  boolean animating;
    /**
     * Handed to PickHandDialog by startRound; none of these is assigned in the code shown here.
     */
    public Sprite deckSprite,backSprite,frontSprite,tableSprite;

    /**
     * While true, draw shows the deck pile image. dealRoundCards sets it, and the second deal and
     * fillComputerHands clear it.
     */
    public boolean showingPile;
    public boolean busy;

    /**
     * Only indexes 1 and 2 hold ComputerPlayer objects, which is why the strategy casts elsewhere
     * are made only on left and right.
     */
    public GameController(TextureRegion back,TextureRegion face)
    {
        deck=new Deck(back,face);
        players=new Array<Player>();
        players.add(new Player("user"));
        players.add(new ComputerPlayer("left"));
        players.add(new ComputerPlayer("right"));

        tableCards=new Array<Card>();
        discardedCards=new Array<Card>();

        turnQueue=new Array<Match>();

        userMarkers=new Array<Sprite>();
        leftMarkers=new Array<Sprite>();
        rightMarkers=new Array<Sprite>();
    }


    /**
     * Serves the head of turnQueue. Each Match names a giver (name1), a receiver (name2) and bet,
     * the number of cards still to move. Giving to the user opens ExchangeDialog, giving from the
     * user opens a target pick or a random card, and computer to computer uses giveCard.
     */
    private void playTurn() {


        // peek() reads the newest queued Match. The receiver is tested first, so a Match naming
        // the user as receiver always opens ExchangeDialog.
        if (turnQueue.peek().name2.equals("user")) {

            if (turnQueue.peek().name1.equals("left")) {
                // The third argument names the giver, 1 for left and 2 for right. The last
                // argument is userIndex when the other opponent's index has been set, otherwise
                // the giver's own index negated. Example: rightIndex still -10 and leftIndex 4
                // give -4.
                if (rightIndex >= 0) {

                        ExchangeDialog ed = new ExchangeDialog(game, game.gameController, 1, userIndex);
                        ed.show(game.tableScreen.stage);

                } else {
                        ExchangeDialog ed = new ExchangeDialog(game, game.gameController, 1, leftIndex* -1);
                    ed.show(game.tableScreen.stage);
                }
            } else if (turnQueue.peek().name1.equals("right")) {
                if (leftIndex >= 0) {

                        ExchangeDialog ed = new ExchangeDialog(game, game.gameController, 2, userIndex);
                        ed.show(game.tableScreen.stage);


                } else {
                        ExchangeDialog ed = new ExchangeDialog(game, game.gameController, 2, rightIndex* -1);

                    ed.show(game.tableScreen.stage);


                }
            }

        } else if (turnQueue.peek().name1.equals("user")) {
            // With the launcher active the user chooses the target card in TargetPickDialog.
            // Otherwise a random user card goes to the receiver, with no dialog.
            if(game.isLauncherActive()){
                TargetPickDialog tp = new TargetPickDialog(game, turnQueue);
                tp.show(game.tableScreen.stage);
            }
            else if(turnQueue.peek().name2.equals("left") ) {
                playRandomCard(players.get(1));
            }
            else if(turnQueue.peek().name2.equals("right") ) {
                playRandomCard(players.get(2));
            }

        } else {
            //comp -> comp
            giveCard(turnQueue.peek().player1,turnQueue.peek().player2);

        }
    }

    /**
     * Gathers the user's cards at x=570, shakes them by ±7 degrees, then spreads them from x=151
     * in steps of 91. For example, the tenth card lands at 60+10*91 = 970.
     */
    private void dealHands()
    {
        Timeline chain=Timeline.createSequence();


        // The hand is sorted by x first, so the final spread keeps the current left-to-right
        // order.
        sortPlayerCards(players.get(0));

        // The chain is a sequence, so the gather, the shake and the spread blocks run one after
        // another, each with all cards moving in parallel.
        chain.beginParallel();
        {
            for(int i=0; i<players.get(0).cards.size; i++){
                players.get(0).cards.get(i).moveTo(chain, 360+210, 5);
            }
        }
        chain.end();

        chain.beginParallel();
        for (int i = 0; i < players.get(0).cards.size; i++) {
            chain.beginSequence();

            players.get(0).cards.get(i).rotateTo(chain, 7);
            players.get(0).cards.get(i).rotateTo(chain, -7);
            players.get(0).cards.get(i).rotateTo(chain, 7);
            players.get(0).cards.get(i).rotateTo(chain, -7);
            players.get(0).cards.get(i).rotateTo(chain, 0);

            chain.end();
        }
        chain.end();

        chain.beginParallel();
        {
            float offsetX = 60;
            for (int i = 0; i < players.get(0).cards.size; i++) {
                offsetX += 91f;
                players.get(0).cards.get(i).moveTo(chain, offsetX, 5, 0.4f);
            }
        }
        chain.end();

        // When the whole sequence ends, the player whose finished flag is set takes the first
        // turn.
        chain.setCallback(new TweenCallback()
        {
             @Override
            public void onEvent(int callbackID, BaseTween<?> actionResult)
            {
                    startPlayerTurn(currentPlayer());

            }
        });

        chain.start(game.actionManager);


    }

    /**
     * Zeroes the saved bid, tricks and result of all three players for rounds 1 to 3.
     */
    private void clearRecords() {
        // Rounds are numbered 1 to 3, and the three setters clear MainGame's per-round, per-player
        // records.
        for(int i=1;i<=3;i++){
            game.setBonusCount(i,players.get(0).getName(),0);
            game.setCount(i,players.get(0).getName(),0);
            game.setScoreDelta(i,players.get(0).getName(),0,0);
            game.setBonusCount(i,players.get(1).getName(),0);
            game.setCount(i,players.get(1).getName(),0);
            game.setScoreDelta(i,players.get(1).getName(),0,0);
            game.setBonusCount(i,players.get(2).getName(),0);
            game.setCount(i,players.get(2).getName(),0);
            game.setScoreDelta(i,players.get(2).getName(),0,0);
        }
    }


    /**
     * True only when the user, left and right all hold no cards. showTrickWinner uses it to end
     * the round after the last trick.
     */
    private boolean allHandsEmpty(){
        for(int i=0;i<players.size;i++){
            if(players.get(i).cards.size!=0)
                return false;
        }
        return true;

    }

    /**
     * Builds one black marker per bid point. Positions exist only for sizes 2, 3 and 5, which are
     * the only bids the deal sets.
     */
    private void layoutMarkers() {

        // The lists are cleared first, so calling this again each round does not pile new markers
        // onto old ones.
        userMarkers.clear();
        leftMarkers.clear();
        rightMarkers.clear();

        for(int i=0;i<players.get(0).getBid();i++){
            userMarkers.add(new Sprite(game.skin.getSprite("circle")));
            userMarkers.get(i).setSize(13,13);
            userMarkers.get(i).setColor(Color.BLACK);
        }

        for(int i=0;i<players.get(1).getBid();i++){
            leftMarkers.add(new Sprite(game.skin.getSprite("circle")));
            leftMarkers.get(i).setSize(13,13);
            leftMarkers.get(i).setColor(Color.BLACK);
        }

        for(int i=0;i<players.get(2).getBid();i++){
            rightMarkers.add(new Sprite(game.skin.getSprite("circle")));
            rightMarkers.get(i).setSize(13,13);
            rightMarkers.get(i).setColor(Color.BLACK);
        }

        // The points form a small arc near each player. The user's row spreads around x=624 (586
        // to 662), and the side columns spread around y=403 (359 to 447). A bid of any other size
        // leaves the markers unpositioned.
        if(userMarkers.size==5){

            userMarkers.get(2).setPosition(624,318);
            userMarkers.get(3).setPosition(643,317);
            userMarkers.get(1).setPosition(605,315);
            userMarkers.get(4).setPosition(662,312);
            userMarkers.get(0).setPosition(586,308);
        }
        else if(userMarkers.size==3){
            userMarkers.get(1).setPosition(624,318);
            userMarkers.get(2).setPosition(643,317);
            userMarkers.get(0).setPosition(605,315);
        }
        else if(userMarkers.size==2){
            userMarkers.get(0).setPosition(624,318);
            userMarkers.get(1).setPosition(643,317);
        }

        if(leftMarkers.size==5){
            leftMarkers.get(2).setPosition(318,403);
            leftMarkers.get(1).setPosition(315,425);
            leftMarkers.get(3).setPosition(315,381);
            leftMarkers.get(0).setPosition(310,447);
            leftMarkers.get(4).setPosition(309,359);
        }
        else if(leftMarkers.size==3){
            leftMarkers.get(1).setPosition(318,403);
            leftMarkers.get(0).setPosition(315,425);
            leftMarkers.get(2).setPosition(315,381);
        }
        else if(leftMarkers.size==2){
            leftMarkers.get(1).setPosition(318,403);
            leftMarkers.get(0).setPosition(318,425);
        }

        if(rightMarkers.size==5){
            rightMarkers.get(2).setPosition(930,403);
            rightMarkers.get(1).setPosition(933,425);
            rightMarkers.get(3).setPosition(933,381);
            rightMarkers.get(0).setPosition(938,447);
            rightMarkers.get(4).setPosition(941,359);
        }
        else if(rightMarkers.size==3){
            rightMarkers.get(1).setPosition(930,403);
            rightMarkers.get(0).setPosition(933,425);
            rightMarkers.get(2).setPosition(933,381);
        }
        else if(rightMarkers.size==2){
            rightMarkers.get(1).setPosition(930,403);
            rightMarkers.get(0).setPosition(930,425);
        }
    }

    /**
     * Moves every user card in parallel with slideTo. The callback deals the second five cards, so
     * this runs only after trump has been chosen, from TrumpDialog or passTurn.
     */
    private void collectCards()
    {
        Timeline chain=Timeline.createParallel();

        {
            for(int i=0; i<players.get(0).cards.size; i++)
                players.get(0).cards.get(i).slideTo(chain, 240,0,0.4f);
        }
        chain.setCallback(new TweenCallback()
        {
            @Override
            public void onEvent(int callbackID, BaseTween<?> actionResult)
            {
               dealRemainingCards();

            }
        });
        chain.start(game.actionManager);
    }

    /**
     * Lays the user's cards out from the centre, alternating left and right. x goes 582, 674, 490,
     * 766, 398 and so on, and the delay grows by 0.1 s with each new pair.
     */
    private void dealCardsAnimated(){
        // The delay starts at 0.3 seconds, so the first pair lands after a short pause and each
        // later pair follows 0.1 seconds behind.
        Timeline chain=Timeline.createParallel();
        int called=0;
        int calledR=0;
        float delay=0.3f;
        float finX=30;
        float finY=5;
        for(int i=0; i<players.get(0).cards.size; i++){
            // called runs 1, 2, 1, 2 and so on. A value of 1 places a card left of centre and 2
            // places one right of it, and each wrap back to 1 moves one slot further out.
            called++;
            if(called==3){
                calledR++;
                delay+=0.1f;
                called=1;
            }
            if(called==1){
                finX=582-calledR*92;
            }
            else if(called==2)
            {
                finX=582+(calledR+1)*92;
            }
            players.get(0).cards.get(i).dealTo(chain,players.get(0),finX,finY,delay);

        }
        // The opponents are fanned in the same parallel timeline, so all three hands finish
        // landing together.
        layoutHand(chain,players.get(1));
        layoutHand(chain,players.get(2));
        chain.setCallback(new TweenCallback()
        {
            @Override
            public void onEvent(int callbackID, BaseTween<?> actionResult)
            {
                // Only a partial hand, not the full 10, is sorted and revealed, which then leads
                // to the trump choice.
                if(players.get(0).cards.size!=10) {
                    sortPlayerCards(players.get(0));
                    finishCardPlay(players.get(0).cards);
                }

            }
        });

        chain.start(game.actionManager);

    }

    /**
     * Scans the whole trick; one trump anywhere makes findWinningCard compare trumps only.
     */
    private boolean hasTrumpOnTable() {
        boolean trumpOnTable=false;
        for(int i = 0; i< tableCards.size; i++){
            if(tableCards.get(i).getSuit()==trumpSuit){
                trumpOnTable=true;
            }
        }
        return trumpOnTable;
    }

    private void playSuitSound() {
        // Each suit has its own sound, and nothing plays while trump is still null.
        if(trumpSuit!=null) {
            if (trumpSuit == Suit.SPADES) {
                SoundManager.playSpade();
            } else if (trumpSuit == Suit.CLUBS) {
                SoundManager.playClub();
            } else if (trumpSuit == Suit.DIAMONDS) {
                SoundManager.playDiamond();
            } else if (trumpSuit == Suit.HEARTS) {
                SoundManager.playHeart();
            }
        }
    }

    // which player bids five next: '0' right, '1' user, '2' left, 'x' not chosen yet
    private static char dealPhase='x';
    /**
     * Static, and passed to the timer in draw, which freezes the ring at CountdownRing.startTime
     * while this is true.
     */
    private static boolean paused;
    /**
     * Start of the current 30-second turn window. resolveTurn resets it, and so does
     * startPlayerTurn when the user holds a full hand.
     */
    private static long turnStartTime;
    /**
     * Clock time of the last pauseGame; resumeGame subtracts it to measure the pause.
     */
    private long pauseStart;
    /**
     * Total milliseconds paused during the current turn. draw adds it to turnStartTime, so the
     * deadline moves back by the length of the pause.
     */
    private long pausedTime;
    /**
     * Centre of the timer ring, copied from the acting player's xAlt and yAlt.
     */
    private float anchorX,anchorY;
    /**
     * Null until trump is chosen for the round; startNewRound and resetGame clear it.
     */
    Suit trumpSuit;
    /**
     * Moves the bid of five one seat on each call: '0' gives five to right, '1' to user, and '2'
     * to left, which then wraps to '0'. The five-bidder's finished flag is set so it acts first.
     * With 'x' nothing is set.
     */
    private void rotateDealPhase()
    {
       if(dealPhase=='0')
        {
         players.get(0).setBid(3);
                players.get(1).setBid(2);
                players.get(2).setBid(5);
                players.get(2).finished=true;
                game.setBonusCount(game.getRoundNo(), players.get(0).getName(), 3);
                game.setBonusCount(game.getRoundNo(), players.get(1).getName(), 2);
                game.setBonusCount(game.getRoundNo(), players.get(2).getName(), 5);
                // Example: applyDealChoice(5) leaves dealPhase at '2'. Round 2 then gives five to
                // left and moves to '0', and round 3 gives five to right.
                dealPhase = '1';
            }
        else if(dealPhase=='1')
        {
        players.get(0).setBid(5);
              players.get(0).finished=true;
                players.get(1).setBid(3);
                players.get(2).setBid(2);
                game.setBonusCount(game.getRoundNo(), players.get(0).getName(), 5);
                game.setBonusCount(game.getRoundNo(), players.get(1).getName(), 3);
                game.setBonusCount(game.getRoundNo(), players.get(2).getName(), 2);
                dealPhase = '2';
            }
        else if(dealPhase=='2') {
        players.get(0).setBid(2);
                players.get(1).setBid(5);
              players.get(1).finished=true;
                players.get(2).setBid(3);
                game.setBonusCount(game.getRoundNo(), players.get(0).getName(), 2);
                game.setBonusCount(game.getRoundNo(), players.get(1).getName(), 5);
                game.setBonusCount(game.getRoundNo(), players.get(2).getName(), 3);
                dealPhase = '0';
            }
    }

    /**
     * The timeout in draw checks this and skips the auto-play once the user has already played
     * into the current trick.
     */
    private boolean userHasCardOnTable() {
        boolean userCard=false;
        for(int i = 0; i< tableCards.size; i++){
            if(tableCards.get(i).owner.equals("user")){
                userCard=true;
            }
        }
        return userCard;
    }

    /**
     * Flashes the winning cards by toggling flashing four times. The last callback leaves flashing
     * true, which setTrumpSuitInternal relies on to treat the winner's front sprite differently.
     */
    private void flashAndCollect(final float x, final float y, final Player player) {

        Timeline chain=Timeline.createSequence();

        // Only cards already marked flashing get the blink, which in practice is the winner marked
        // by highlightCard. Each gets four 0.3-second alpha tweens in sequence, so one winner
        // blinks for 1.2 seconds.
        for(int i=0;i<tableCards.size;i++) {
            if (tableCards.get(i).flashing) {
                final Card tempCard=tableCards.get(i);
                // Type 5 is alpha in SpriteAccessor and uses a single value, so only the first of
                // the two target numbers takes effect.
                chain.push(Tween.to(tableCards.get(i).getFrontSprite(),5,0.3f).target(0,0).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> actionResult) {
                        tempCard.flashing=false;
                    }
                }));
                chain.push(Tween.to(tableCards.get(i).getFrontSprite(),5,0.3f).target(1,1).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> actionResult) {
                        tempCard.flashing=true;
                    }
                }));
                chain.push(Tween.to(tableCards.get(i).getFrontSprite(),5,0.3f).target(0,0).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> actionResult) {
                        tempCard.flashing=false;
                    }
                }));
                chain.push(Tween.to(tableCards.get(i).getFrontSprite(),5,0.3f).target(1,1).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> actionResult) {
                        tempCard.flashing=true;
                    }
                }));
            }


        }

        chain.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> actionResult) {
                // Runs after the last blink and moves the trick toward the winner's collection
                // point.
                setTrumpSuitInternal(x,y,player);
            }
        });

        chain.start(game.actionManager);
    }

    private void finishCardPlay(final Array<Card>cards) {
        // Reveals the given cards together over 0.2 seconds, then branches on whether the user bid
        // five.
        Timeline chain=Timeline.createParallel();
        for (Card card : cards) {
            card.reveal(chain, 0.2f);
        }
        chain.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> actionResult) {
                // The user bid five, so the user picks trump through TrumpDialog. The overlay
                // stays on until a suit is chosen.
                if(players.get(0).getBid()==5){
                    overlayVisible=true;

                    for(Card card:cards) {
                        // Face at full scale and back at zero, so the cards show face up while
                        // they are drawn above the dimming overlay.
                        card.getCardSprite().setScale(1);
                        card.getBackSprite().setScale(0);
                    }

                    TrumpDialog trumpSelect = new TrumpDialog(game, new TrumpDialog.SuitListener() {
                        @Override
                        public void onSuitChosen(Suit s) {
                            overlayVisible=false;
                            // setTrumpSuit starts the trump banner and sound; collectCards then
                            // goes on to the second deal.
                            setTrumpSuit(s);
                            collectCards();
                        }
                    });
                    trumpSelect.show(game.tableScreen.stage);
                }
                else
                    passTurn();

            }
        });

        chain.start(game.actionManager);
    }

    private void highlightCard(Card card){
        // flashing makes draw paint the front sprite over the card and lets flashAndCollect select
        // this card for the blink.
        card.flashing=true;
        if(card.owner.equals("user")) {
            // The highlight overlay is inset by 5 px on each side horizontally and 7 px
            // vertically. For example, a 98x134 card gets an 88x120 overlay at (x+5, y+7).
            card.getFrontSprite().setSize(card.getCardSprite().getWidth() - 10, card.getCardSprite().getHeight() - 14);
            card.getFrontSprite().setPosition(card.getX() + 5, card.getY() + 7);
            card.getFrontSprite().setRotation(card.getRotation());
        }
    }


    /**
     * Plays card from player's hand to the table point (x, y). The face sprite travels for the
     * user and the back sprite for an opponent, and both shrink to 0.9 scale on the way.
     */
    private void moveCardToPlayer(final Card card,final Player player,final float x, final float y) {
      Timeline chain=Timeline.createParallel();
        Tween scaleTween;
        if(player.getName().equals("user")) {
            chain.push(Tween.to(card.getCardSprite(), 1, 0.5f).target(x, y));
            scaleTween=Tween.to(card.getCardSprite(), 3, 0.5f);

        }
        else
        {
            // An opponent's card waits 0.9 seconds before moving, so a computer's play starts well
            // after the call.
            chain.push(Tween.to(card.getBackSprite(),1,0.5f).delay(0.9f).target(x, y));
            scaleTween=Tween.to(card.getBackSprite(),3,0.5f).delay(0.9f);

        }
        chain.push(scaleTween.target(0.9f,0.9f));

        chain.setCallback(new TweenCallback()
        {
            @Override
            public void onEvent(int callbackID, BaseTween<?> actionResult)
            {
                float width;
                float height;
                if(!player.getName().equals("user")) {
                    // An opponent's card travelled as its back. The face and the overlay are moved
                    // to where the back landed and the back is hidden, so the card lies face up on
                    // the table.
                    card.getCardSprite().setPosition(card.getBackSprite().getX(),card.getBackSprite().getY());
                    card.getFrontSprite().setPosition(card.getBackSprite().getX(),card.getBackSprite().getY());

                    // Opponent cards land at 90x118 and user cards at 98x134. The front sprite
                    // gets the same size so it can act as the highlight overlay on the table.
                    card.getCardSprite().setScale(1,1);
                    height=118;
                    width=90;
                    card.getCardSprite().setSize(90,118);
                    card.getBackSprite().setScale(0,0);
                }
                else{
                    height=134;
                    width=98;
                    card.getCardSprite().setSize(98,134);
                }

                card.getFrontSprite().setScale(1,1);

                card.getFrontSprite().setSize(width,height);
                card.getFrontSprite().setPosition(card.getCardSprite().getX(),card.getCardSprite().getY());


                // The card joins the table before leaving the hand, and this must happen before
                // layoutSide re-fans the hand without it.
                tableCards.add(card);
                player.cards.removeValue(card,true);
                // All of the user's remaining cards become playable again; highlightPlayable
                // narrows them again on the user's next turn.
                if(player.getName().equals("user"))
                    markAllPlayable();

                layoutSide(player.getName());
                advanceTurn(player);

                // advanceTurn must run before this, so currentPlayer() already names the next
                // player. When this was the third card, resolveTurn sees three table cards and
                // settles the trick instead of asking for a card.
                resolveTurn(currentPlayer());

            }
        });

        chain.start(game.actionManager);
    }

    /**
     * Brings back the card chosen by player's strategy into the user's hand at index and position
     * (x, y). Each card moved lowers bet by one. At zero the Match is popped, and with an empty
     * queue the hand is sorted and redealt.
     */
    private void moveCardToHand(final Player player,final float x,final float y,final int index){

        // The cast requires player to be left or right. The card taken back is whatever that
        // strategy's pickRandomCard returns.
        Card card=((ComputerPlayer)player).strategy.pickRandomCard(player);
        final Card card1=card;
        Timeline chain=Timeline.createParallel();

        chain.push(Tween.to(card.getCardSprite(), 1, 0.8f).target(x, y));
        chain.push(Tween.to(card.getBackSprite(), 1, 0.8f).target(x, y));
        chain.push(Tween.to(card.getFrontSprite(), 1, 0.8f).target(x, y));

        // Type 4 is rotation, so all three sprites straighten to 0 degrees while they fly into the
        // hand.
        chain.push(Tween.to(card.getBackSprite(), 4, 0.8f).target(0));
        chain.push(Tween.to(card.getCardSprite(), 4, 0.8f).target(0));
        chain.push(Tween.to(card.getFrontSprite(), 4, 0.8f).target(0));

        chain.setCallback(new TweenCallback()
        {
            @Override
            public void onEvent(int callbackID, BaseTween<?> actionResult)
            {
                card1.getBackSprite().setScale(0,0);
                card1.getFrontSprite().setScale(0,0);
                card1.getCardSprite().setScale(1,1);
                player.cards.removeValue(card1,true);
                card1.owner="user";
                // Inserting at the saved index puts the returned card in the slot the given card
                // left, so the hand keeps its order.
                players.get(0).cards.insert(index,card1);
                turnQueue.peek().bet--;

                if(turnQueue.peek().bet==0){
                    turnQueue.pop();
                    if(turnQueue.size==0){
                        layoutSide(player.getName());
                        // After the last exchange the hand is grouped by suit, and dealHands
                        // spreads it again; its callback then starts the first turn.
                        sortHandBySuit();
                        dealHands();
                    }
                    else {
                        playTurn();
                    }
                }
                else {
                    // More cards are owed on this Match, so another random user card goes out; its
                    // return then comes back through this method.
                    playRandomCard(player);
                }

            }
        });

        chain.start(game.actionManager);
    }

    /**
     * Sends back one card, chosen by player2's strategy, from player2 to player1. player2 must be
     * a ComputerPlayer.
     */
    private void transferCard(final Player player1,final Player player2){

        Card card1=((ComputerPlayer)player2).strategy.pickRandomCard(player2);
        // The index is taken before the animation and used after it, so player2's hand must not
        // change in between.
        final int index=player2.cards.indexOf(card1,false);
        final Player player3=player2;

        float rot=0;
        // The card is turned to match the receiver's fan angle: -20 for left and -190 for right.
        if(player1.getName().equals("left"))
        {
            rot=-20;
            card1.setRotation((int)rot);
        }
        else if(player1.getName().equals("right")) {
            rot = -190;
            card1.setRotation((int)rot);
        }

        float al=0;
        // Alpha 1 only for the very last card of the last queue entry. Earlier cards are passed
        // with alpha 0.
        if(turnQueue.peek().bet==1&&turnQueue.size==1)
            al=1;
        else
            al=0;
        // The target is the receiver's last card, so the card lands on top of that fan.
        float x=player1.cards.peek().getBackSprite().getX();
        float y=player1.cards.peek().getBackSprite().getY();
        card1.getBackSprite().setOrigin(0,0);
        Timeline chain=Timeline.createParallel();

        // Type 1 is position and type 4 is rotation. al is used only as a delay in seconds: the
        // last card of the last Match waits 1 second, and all others start at once.
        chain.push(Tween.to(card1.getCardSprite(), 1, 1f).delay(al).target(x, y));
        chain.push(Tween.to(card1.getBackSprite(), 1, 1f).delay(al).target(x, y));
        chain.push(Tween.to(card1.getBackSprite(), 4, 1f).delay(al).target(player1.cards.peek().getBackSprite().getRotation()));
        chain.push(Tween.to(card1.getCardSprite(), 4, 1f).delay(al).target(player1.cards.peek().getBackSprite().getRotation()));

        chain.setCallback(new TweenCallback()
        {
            @Override
            public void onEvent(int callbackID, BaseTween<?> actionResult)
            {
                // removeIndex uses the index saved before the tween, so exactly the card that was
                // animated moves.
                player1.cards.add(player3.cards.removeIndex(index));
                player1.cards.peek().owner=player1.getName();
                turnQueue.peek().bet--;
                if(turnQueue.peek().bet==0) {
                    turnQueue.pop();

                    if(turnQueue.size==0){
                        layoutSide(player1.getName());
                        layoutSide(player2.getName());
                        // All exchanges are done: both fans are laid out again, and play starts
                        // with the player whose finished flag is set.
                        startPlayerTurn(currentPlayer());
                    }
                    else {
                        playTurn();
                    }


                }
                else {
                    // Another unit of bet remains, so the next give-and-return pair starts.
                    giveCard(player1,player2);
                }

            }
        });

        chain.start(game.actionManager);
    }

    private void setTrumpSuitInternal(final float x,final float y,final Player player){
        //flip the table cards and collect them
        Timeline chain=Timeline.createParallel();


        for(int i=0;i<tableCards.size;i++){
            // After a 1-second hold every table card moves to (x, y) in 0.5 seconds while fading
            // out over 0.8 seconds, so the cards arrive before they finish vanishing.
            chain.push(Tween.to(tableCards.get(i).getCardSprite(),1,0.5f).delay(1).target(x,y));
            chain.push(Tween.to(tableCards.get(i).getBackSprite(),1,0.5f).delay(1).target(x,y));
            chain.push(Tween.to(tableCards.get(i).getCardSprite(),5,0.8f).delay(1).target(0,0));
            chain.push(Tween.to(tableCards.get(i).getBackSprite(),5,0.8f).delay(1).target(0, 0));
            if(tableCards.get(i).flashing) {

                chain.push(Tween.to(tableCards.get(i).getFrontSprite(), 5, 0.8f).delay(1).target(0, 0));
                chain.push(Tween.to(tableCards.get(i).getFrontSprite(),1,0.5f).delay(1).target(x,y));
                // Hidden at once rather than animated, so only the front overlay of the winning
                // card is seen while it moves to the winner.
                tableCards.get(i).getCardSprite().setAlpha(0);

            }

        }

        chain.setCallback(new TweenCallback(){
            @Override
            public void onEvent(int i, BaseTween<?> result) {
                // Runs once every table card has reached the winner's point.
                showTrickWinner(player);
            }
        });
        chain.start(game.actionManager);
    }

    /**
     * The +1 sprite moves to the winner's side, then the trick is counted and the table is
     * cleared. A left winner keeps the initial targetX of 130.
     */
    private void showTrickWinner(final Player player){
        String pName=player.getName();
        float targetX=130,targetY;
        if(pName.equals("user")) {
            targetY=170;
            // The +1 sprite starts at a fixed point per side and moves to a target: for the user
            // from (500,250) to (500,170), for right from (1100,580) to (1100,485), and for left
            // from (130,550) to (130,480).
            game.tableScreen.plusOneSprite.setPosition(500,250);
            targetX=500;

        }
        else if(pName.equals("right")){
            targetY=485;
            game.tableScreen.plusOneSprite.setPosition(1100,580);
            targetX=1100;
        }
        else if(pName.equals("left")){
            targetY=480;
            game.tableScreen.plusOneSprite.setPosition(130,550);
        }
        else {
            targetY=0;
            targetX=0;
        }
        game.tableScreen.plusOneSprite.setAlpha(1);
        Timeline chain=Timeline.createSequence();
        // It moves for 0.3 seconds and then fades for 0.3 seconds. The callback is on the whole
        // sequence, so scoring waits for both.
        chain.push(Tween.to(game.tableScreen.plusOneSprite,1,0.3f).target(targetX,targetY))
                .push(Tween.to(game.tableScreen.plusOneSprite,5,0.3f).target(0)).setCallback(new TweenCallback(){
            @Override
            public void onEvent(int i, BaseTween<?> result) {

                // applyPlayerTint reads getScore() to choose the marker, so it must run after
                // recordWin.
                player.recordWin(player);
                applyPlayerTint(player);

                for(int i2=0;i2<tableCards.size;i2++){
                    discardedCards.add(tableCards.get(i2));
                }
                // The table is emptied before the next turn, because resolveTurn treats three
                // table cards as a trick waiting to be settled.
                tableCards.clear();

                // The round ends only when all three hands are empty. Otherwise the trick winner
                // is asked to lead next.
                if(allHandsEmpty()){
                    roundActive=false;
                    startNewRound();
                }
                else {
                    // The winner leads the next trick: resolveTurn plays for a computer or prompts
                    // the user.
                    resolveTurn(player);
                }
            }
        });

        chain.start(game.actionManager);
    }

    /**
     * Moves the last card of from onto to's stack. transferCard then sends a card back, so every
     * unit of bet is a one-for-one exchange.
     */
    private void giveCard(final Player from,final Player to) {
        if(to.getName().equals("left"))
        {
            from.cards.peek().setRotation(-20);
        }
        else if(to.getName().equals("right"))
        {
            from.cards.peek().setRotation(-190);
        }

        // The card aims at the receiver's top card, rotated 10 degrees past it, which extends the
        // fan by one step.
        float x=to.cards.peek().getBackSprite().getX();
        float y=to.cards.peek().getBackSprite().getY();
        from.cards.peek().getBackSprite().setOrigin(0,0);

        Timeline chain=Timeline.createParallel();
        chain.push(Tween.to(from.cards.peek().getCardSprite(),1,1).target(x,y));
        chain.push(Tween.to(from.cards.peek().getBackSprite(),1,1).target(x,y));
        chain.push(Tween.to(from.cards.peek().getBackSprite(),4,1).target(to.cards.peek().getBackSprite().getRotation()-10));
        chain.push(Tween.to(from.cards.peek().getCardSprite(),4,1).target(to.cards.peek().getBackSprite().getRotation()-10));

        chain.setCallback(new TweenCallback()
        {
            @Override
            public void onEvent(int callbackID, BaseTween<?> actionResult)
            {
                // pop() takes from's last card, the same card that peek() returned for the
                // animation.
                to.cards.add(from.cards.pop());
                to.cards.peek().owner=to.getName();
                transferCard(from,to);
            }
        });

        chain.start(game.actionManager);
    }

    /**
     * Only selected (playable) cards react. Cards are tested from the end of the array, so where
     * cards overlap the later one wins.
     */
    private boolean selectCardAtInner(Vector3 touch) {
        for(int i=players.get(0).cards.size-1;i>=0;i--){
            if(players.get(0).cards.get(i).selected){
                Rectangle bounds=players.get(0).cards.get(i).getCardSprite().getBoundingRectangle();
                if(bounds.contains(touch.x,touch.y)){
                    // Input is turned off before the move starts, so a second touch cannot play
                    // another card during the animation.
                    inputEnabled=false;
                    SoundManager.playSwipe();
                    // (582, 325) is the user's slot on the table; resolveTurn sends left's cards
                    // to (453, 502) and right's to (809, 407).
                    moveCardToPlayer(players.get(0).cards.get(i), players.get(0), 582, 325);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives a random user card to player, which must be a ComputerPlayer. MathUtils.random(0,9) is
     * inclusive at both ends, so the user hand must hold at least 10 cards here.
     */
    private void playRandomCard(final Player player){
        int ind= MathUtils.random(0,9);
        final int pickedIndex=ind;
        final Card card=players.get(0).cards.get(ind);
        // The position and index of the card given away are reused, so the returned card fills the
        // same slot in the hand.
        final float cx=card.getX(),cy=card.getY();
        float x=0,y=0;

        float rot=0;

        // The card is turned to the receiver's base fan angle before it moves.
        if(player.getName().equals("left")){
            rot=-20;
            card.setRotation((int)rot);
        }
        else if(player.getName().equals("right"))
        {
            rot=-190;
            card.setRotation((int)rot);
        }

        x=player.cards.peek().getBackSprite().getX();
        y=player.cards.peek().getBackSprite().getY();

        // All three origins go to the bottom-left corner, so rotation pivots the same way as the
        // receiver's fan cards.
        card.getBackSprite().setOrigin(0,0);
        card.getCardSprite().setOrigin(0,0);
        card.getFrontSprite().setOrigin(0,0);



            Timeline chain=Timeline.createParallel();
            chain.push(Tween.to(card.getCardSprite(),1,1).target(x,y));
            chain.push(Tween.to(card.getBackSprite(),1,1).target(x,y));
            chain.push(Tween.to(card.getBackSprite(),4,1).target(player.cards.peek().getBackSprite().getRotation()-10));
            chain.push(Tween.to(card.getCardSprite(),4,1).target(player.cards.peek().getBackSprite().getRotation()-10));

        chain.setCallback(new TweenCallback()
        {
            @Override
            public void onEvent(int callbackID, BaseTween<?> actionResult)
            {
                // On arrival only the back is shown, as for every opponent card.
                card.getBackSprite().setScale(1,1);
                card.getCardSprite().setScale(0,0);
                card.getFrontSprite().setScale(0,0);

                card.owner=player.getName();
                player.cards.add(card);
                players.get(0).cards.removeValue(card, true);
                // The card joins player's hand and leaves the user's before moveCardToHand picks a
                // card to return, so the pick is made from the hand that now includes it.
                moveCardToHand(player,cx,cy,pickedIndex);

            }
        });

        chain.start(game.actionManager);


    }

    /**
     * Colours the marker for the latest trick. Example: with a bid of 3, the third trick colours
     * marker index 2. A fourth trick exceeds the marker count and returns without colouring.
     */
    private void applyPlayerTint(Player player)
    {

        // Needs a score of at least 1, since the marker index is score - 1; showTrickWinner calls
        // this only after recordWin.
        if(player.getName().equals("user"))
        {
            if(getPlayer(0).getScore()>userMarkers.size)
                return;
                userMarkers.get(getPlayer(0).getScore()-1).setColor(game.pinkColor);

        }
        else if(player.getName().equals("left"))
        {
            if(getPlayer(1).getScore()>leftMarkers.size)
                return;
                leftMarkers.get(getPlayer(1).getScore()-1).setColor(game.pinkColor);
        }

        else if(player.getName().equals("right")) {
            if(getPlayer(2).getScore()>rightMarkers.size)
                return;
            rightMarkers.get(getPlayer(2).getScore()-1).setColor(game.pinkColor);
        }
    }

    /**
     * roundActive switches on the timeout check in draw.
     */
    private void startPlayerTurn(Player actual)
    {
        roundActive = true;
        // A full 10-card user hand means the exchanges are done. The opponents are topped up and
        // the timer anchor is set.
        if (players.get(0).cards.size==10) {
            fillComputerHands();
            turnStartTime = System.currentTimeMillis();
            anchorX = actual.xAlt;
            anchorY = actual.yAlt;
        }

        // A computer plays at once through resolveTurn. The user is only unblocked here and waits
        // for handleTouch or the timeout.
        if (actual.getName().equals("user"))
        {
            inputEnabled = true;
        }
        else
        {
            inputEnabled=false;
            resolveTurn(actual);
        }

    }

    /**
     * Fans one opponent's hand in its own timeline; the callback is empty, so nothing waits for it
     * to finish.
     */
    private void fanHand(Player player) {
        Timeline chain=Timeline.createParallel();
        layoutHand(chain,player);
        chain.setCallback(new TweenCallback()
        {
            @Override
            public void onEvent(int callbackID, BaseTween<?> actionResult)
            {
            }
        });
        chain.start(game.actionManager);
    }

    /**
     * Passes the turn to the player after prev in array order user, left, right, user, by moving
     * the single finished flag. Players are checked from index 0 and the loop breaks at prev, so
     * only flags up to prev's index are cleared here.
     */
    private void advanceTurn(Player prev) {
        // Example: when prev is left (index 1), the flags at 0 and 1 are cleared, right's flag is
        // set and the loop stops. When prev is right, the turn wraps to the user.
        for (int i = 0; i < players.size; i++)
        {
            players.get(i).finished = false;
            if (players.get(i).getName().equals(prev.getName()))
            {
                // Move to the next player
                if (i+1 > players.size-1)
                {
                    // The turn wraps back to the user. This clears roundStalled so the timer can
                    // auto-play again. On an empty table every user card is made playable, since
                    // the user is leading.
                    players.get(0).finished = true;
                    roundStalled=false;
                    if (tableCards.size == 0)
                        markAllPlayable();
                    break;
                }
                else
                {
                    players.get(i + 1).finished = true;
                    break;
                }
            }
        }
    }

    /**
     * Starts a turn for actual: it resets the 30-second window, then either settles a full trick
     * or has a card played or prompted.
     */
    private void resolveTurn(Player actual)
    {
        anchorX = actual.xAlt;
        anchorY = actual.yAlt;
        turnStartTime = System.currentTimeMillis();
        // Each turn starts a fresh window of 30 * 1000 ms. Pause time from an earlier turn must
        // not carry over into this one.
        pausedTime=0;
        if (actual.getName().equals("user") && tableCards.size == 0)
        {
            roundStalled = false;
        }



        // A full trick is on the table: declare its winner, otherwise let the current player play
        if(tableCards.size==3) {

                resolveTrick();

        }
        else
        {
            if(actual.getName().equals("user"))
            {
                // With one card left the user has no choice, so it is played at once with no timer
                // prompt.
                if (actual.cards.size != 1) {

                    SoundManager.playTurnChange();

                    if (game.isVibrateOn())
                        Gdx.input.vibrate(300);
                    // Sets selected on the user's cards by the follow-suit rules;
                    // selectCardAtInner and autoSelectCard ignore the cards left unselected.
                    highlightPlayable();
                    inputEnabled = true;
                }
                else {
                    inputEnabled=false;
                    SoundManager.playSwipe();
                    Card card=actual.cards.peek();
                    moveCardToPlayer(card, actual, 582, 325);
                }
            }
            else if(actual.getName().equals("left"))
            {
                // The strategy chooses against the cards already on the table. All three sprites
                // get the same rotation, so the card keeps its angle whichever sprite is drawn.
                Card card=((ComputerPlayer)actual).strategy.chooseCardToPlay(actual,tableCards);
                card.getCardSprite().setRotation(-90);
                card.getBackSprite().setRotation(-90);
                card.getFrontSprite().setRotation(-90);
                SoundManager.playSwipe();
                moveCardToPlayer(card, actual, 453, 502);
            }
            else if(actual.getName().equals("right"))
            {

                Card card=((ComputerPlayer)actual).strategy.chooseCardToPlay(actual,tableCards);
                // Same as for left, but turned 90 degrees the other way and sent to the right
                // seat's table point.
                card.getCardSprite().setRotation(90);
                card.getBackSprite().setRotation(90);
                card.getFrontSprite().setRotation(90);

                SoundManager.playSwipe();
                moveCardToPlayer(card, actual, 809, 407);
            }
        }
    }

    private void startGame()
    {
        // Flips every dealt card in parallel, then lays out the first five of each hand.
        Timeline chain=Timeline.createParallel();
        for(Player player:players)
        {

            for (Card card:player.cards)
            {
                card.flip(chain);
            }

        }
        chain.setCallback(new TweenCallback()
        {
            @Override
            public void onEvent(int callbackID, BaseTween<?> actionResult)
            {

                dealCardsAnimated();

            }
        });
        chain.start(game.actionManager);
    }

    /**
     * Runs when the user did not bid five. It relies on exactly one opponent holding bid 5, which
     * the 5/3/2 split guarantees, because players 1 and 2 are cast to ComputerPlayer.
     */
    private void passTurn() {

        animating=true;

        Timeline chain=Timeline.createSequence();

        // Two 1-second alpha tweens to 1 on circleSprite, run in sequence, act as a 2-second pause
        // before the computer picks trump.
        chain.push(Tween.to(game.tableScreen.circleSprite, 5, 1f).target(1f));
        chain.push(Tween.to(game.tableScreen.circleSprite, 5, 1f).target(1f));




        chain.setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int i, BaseTween<?> actionResult) {
                        ComputerPlayer cp;
                        if(players.get(1).getBid()==5) {
                            cp=(ComputerPlayer)players.get(1);
                        }
                        else if(players.get(2).getBid()==5) {
                            cp=(ComputerPlayer)players.get(2);
                        }
                        else {
                            cp=null;
                        }

                        // The five-bidder's strategy chooses trump; collectCards then starts the
                        // second deal.
                        cp.strategy.chooseTrumpSuit(cp);

                        animating = false;
                        collectCards();
                    }
                });

        chain.start(game.actionManager);
    }

    /**
     * Clears queue and trump, flags lastRound after round 3, and hands control to the scoreboard.
     */
    private void startNewRound() {

        turnQueue.clear();

        trumpSuit=null;
        if (game.getRoundNo()==3)
        {
            lastRound = true;
        }

        roundOver=true;
        // The game counter rises once for every finished round.
        game.setGameNo(game.getGameNo() + 1);

        ScoreBoardScreen sbs = new ScoreBoardScreen(game,this);
        sbs.show(game.tableScreen.stage);

    }

    /**
     * Tops each opponent up to 10 cards from the deck, then fans the hand again.
     */
    private void fillComputerHands() {
        showingPile=false;
        // With an empty deck nothing is added and no hand is fanned again.
        if(deck.cards.size!=0) {
            if(players.get(1).cards.size<10) {
                while(players.get(1).cards.size<10) {
                    if(deck.cards.size!=0)
                        players.get(1).cards.add(deck.cards.pop());
                }
                fanHand(players.get(1));
            }
            if(players.get(2).cards.size<10) {
                while(players.get(2).cards.size<10) {
                    if(deck.cards.size!=0)
                        players.get(2).cards.add(deck.cards.pop());
                }
                fanHand(players.get(2));
            }
        }
    }

    /**
     * The deck's top 15 entries are dealt again in turn, one card per parallel block, so the cards
     * fly one after another.
     */
    private void dealRemainingCards() {
        Timeline chain=Timeline.createSequence();
        int size=deck.cards.size;
        int playerCount=players.size;
        int index=deck.cards.size-1;
        int dealt=1;
        int playerIndex=0;
        // five more cards for each player, taken from the top of the deck in turn
        while(index!=size-playerCount*5-1) {
            // The same round-robin as dealRoundCards over the current top 15 entries, giving the
            // second five cards to each player.
            Card card=deck.cards.get(index);
            chain.beginParallel();
            float targetX=0;
            if(players.get(playerIndex).getName().equals("user")) {
                // Each new user card is offset 84, 168 and so on from the x of the hand's last
                // card, as read at that moment.
                targetX=players.get(0).cards.peek().getX()+dealt*84;
                dealt++;
            }
            card.dealTo(chain,players.get(playerIndex),targetX);
            chain.end();
            index--;
            playerIndex++;
            if(playerIndex==players.size)
                playerIndex=0;
        }
        chain.setCallback(new TweenCallback()
        {
            @Override
            public void onEvent(int callbackID, BaseTween<?> actionResult)
            {
                showingPile=false;
                // Owner strings are set from the hand each card is now in, because trick
                // resolution and the table checks compare owner against the player names.
                assignOwners();
                sortPlayerCards(players.get(0));
                sortHandBySuit();
                dealAndLayout();
            }
        });
        chain.start(game.actionManager);
    }

    /**
     * Marks and blinks the winning card, then sends the trick to the winner's collection point:
     * (600,70) for the user, (150,380) for left and (1050,380) for right.
     */
    private void resolveTrick() {
        Card card=findWinningCard();
        highlightCard(card);
        if(card.owner.equals("user"))
            flashAndCollect(600,70,players.get(0));
        else if(card.owner.equals("left"))
            flashAndCollect(150,380,players.get(1));
        else if(card.owner.equals("right"))
            flashAndCollect(1050,380,players.get(2));
    }

    /**
     * Trick winner. If any trump lies on the table, the highest trump wins. Otherwise the highest
     * card of the suit led by tableCards[0] wins, and off-suit cards never win. Ties keep the
     * earlier card. The no-trump branch reads indexes 0 to 2, so it needs exactly three table
     * cards.
     */
    private Card findWinningCard() {
        if(hasTrumpOnTable()) {
            Card best=null;
            for(int i=0;i<tableCards.size;i++) {
                if(tableCards.get(i).getSuit()==trumpSuit) {
                    if(best==null)
                        best=tableCards.get(i);
                    if(best.getValue()<tableCards.get(i).getValue())
                        best=tableCards.get(i);
                }
            }
            return best;
        }
        // Example without trump: a led card of value 7, then 10 of the same suit, then 12 of
        // another suit. The 10 wins, because the 12 is off-suit.
        Card best=tableCards.get(0);
        if(tableCards.get(1).getSuit()==best.getSuit() && tableCards.get(1).getValue()>best.getValue())
            best=tableCards.get(1);
        return tableCards.get(2).getSuit()==best.getSuit() && tableCards.get(2).getValue()>best.getValue() ? tableCards.get(2) : best;
    }

    /**
     * The player whose finished flag is set is the one to act. Returns null if no flag is set, and
     * callers pass the result straight on.
     */
    private Player currentPlayer() {
        for(int i=0;i<players.size;i++){
            if(players.get(i).finished)
                return players.get(i);
        }
        return null;
    }

    /**
     * Every card in a hand is stamped with that hand's player name.
     */
    private void assignOwners() {
        for(int i=0;i<players.get(0).cards.size;i++){
            players.get(0).cards.get(i).owner="user";
        }
        for(int i=0;i<players.get(1).cards.size;i++){
            players.get(1).cards.get(i).owner="left";
        }
        for(int i=0;i<players.get(2).cards.size;i++){
            players.get(2).cards.get(i).owner="right";
        }
    }

    /**
     * Timeout play: the first playable card in hand order is played for the user.
     */
    public void autoSelectCard() {

        for(int i=0;i<players.get(0).cards.size;i++){
            // Relies on highlightPlayable having set selected. Hand order is left to right, so the
            // leftmost playable card is the one played.
            if(players.get(0).cards.get(i).selected){
                // As with a tap, input is off while the card moves, so no second card follows it.
                inputEnabled=false;
                moveCardToPlayer(players.get(0).cards.get(i), players.get(0), 582, 325);
                break;
            }
        }
    }

    /**
     * Sets the bids for the first round from the user's pick. Bids are always split 5/3/2, and
     * dealPhase is left at the phase after this one, so the next rotateDealPhase gives five to the
     * following seat. A pick other than 2, 3 or 5 changes nothing.
     */
    public void applyDealChoice(int bid) {
        if(bid==5){
            // Setting the five-bidder's finished flag marks it as the player who acts first.
            players.get(0).setBid(5);
            players.get(0).finished=true;
            players.get(1).setBid(3);
            players.get(2).setBid(2);
            game.setBonusCount(game.getRoundNo(), players.get(0).getName(), 5);
            game.setBonusCount(game.getRoundNo(), players.get(1).getName(), 3);
            game.setBonusCount(game.getRoundNo(), players.get(2).getName(), 2);
            dealPhase = '2';
        }
        else if(bid==3){
            players.get(0).setBid(3);
            players.get(1).setBid(2);
            players.get(2).setBid(5);
            players.get(2).finished=true;
            game.setBonusCount(game.getRoundNo(), players.get(0).getName(), 3);
            game.setBonusCount(game.getRoundNo(), players.get(1).getName(), 2);
            game.setBonusCount(game.getRoundNo(), players.get(2).getName(), 5);
            dealPhase = '1';
        }
        else if(bid==2){
            players.get(0).setBid(2);
            players.get(1).setBid(5);
            players.get(1).finished=true;
            players.get(2).setBid(3);
            game.setBonusCount(game.getRoundNo(), players.get(0).getName(), 2);
            game.setBonusCount(game.getRoundNo(), players.get(1).getName(), 5);
            game.setBonusCount(game.getRoundNo(), players.get(2).getName(), 3);
            dealPhase = '0';
        }
    }

    /**
     * Stacks opponent cards at one point, then fans them with 10 degrees less rotation and 0.1 s
     * more delay per card. For the user nothing is positioned and the rotation stays 0.
     */
    protected void layoutHand(Timeline chain,Player player)
    {
        float rotation=0;
        for ( Card card: player.cards)
        {

            if (player.getName().equals("left"))
            {
                card.setRotation(-20);
                card.setPosition(135, 430);

                rotation=-20;
            }
            else if(player.getName().equals("right"))
            {
                card.setRotation(-190);
                card.setPosition(1130, 428);
                rotation=-190;
            }
        }
        float delay=0.2f;
            // Example: a left hand of 5 cards fans at -20, -30, -40, -50 and -60 degrees, with
            // delays from 0.2 to 0.6 seconds.
            for (int i1=0;i1<player.cards.size;i1++) {

                player.cards.get(i1).fanOut(chain, delay, rotation);
                delay += 0.1f;
                rotation -= 10;
            }

    }

    /**
     * Called every frame with the batch open. Layers are drawn in order: pile and deck, round
     * number, trump label, table cards with their overlays, hands, bid markers, trump icon, timer,
     * avatars and finally the dimming overlay.
     */
    public void draw(SpriteBatch sb) {

        if(!game.tableScreen.showWelcome) {
            if (showingPile) {
                game.tableScreen.threeDSprite.draw(sb);
            }

            deck.draw(sb);
        }

        game.hintFont.draw(game.spriteBatch,""+game.getRoundNo(),1027,680);

        if(trumpSuit!=null)
            game.menuFont.draw(game.spriteBatch,"Trump",600,580);
        for (int i = 0; i < tableCards.size; i++)
        {
            tableCards.get(i).drawCard(sb);
            if(tableCards.get(i).flashing) {
                tableCards.get(i).getFrontSprite().draw(sb);
            }
        }
        for (int i = 0; i < players.size; i++)
        {
            players.get(i).drawHand(sb);

        }
        // The markers appear only once the deck is empty, that is after all cards have been dealt.
        if(deck.cards.size==0) {
            for (int i = 0; i < userMarkers.size; i++) {
                userMarkers.get(i).draw(sb);
            }
            for (int i = 0; i < leftMarkers.size; i++) {
                leftMarkers.get(i).draw(sb);
            }
            for (int i = 0; i < rightMarkers.size; i++) {
                rightMarkers.get(i).draw(sb);
            }
        }

        if(trumpSuit!=null){
            if(trumpSuit==Suit.CLUBS){
                game.tableScreen.clubSprite.setPosition(610,590);
                game.tableScreen.clubSprite.draw(sb);
            }
            else if(trumpSuit==Suit.DIAMONDS){
                game.tableScreen.diamondSprite.setPosition(610,590);
                game.tableScreen.diamondSprite.draw(sb);
            }
            else if(trumpSuit==Suit.SPADES){
                game.tableScreen.spadeSprite.setPosition(610,590);
                game.tableScreen.spadeSprite.draw(sb);
            }
            else if(trumpSuit==Suit.HEARTS){
                game.tableScreen.heartSprite.setPosition(610,590);
                game.tableScreen.heartSprite.draw(sb);
            }

        }

        // the turn timer ran out: play for the user
        if(roundActive && tableCards.size!=3 && !game.tableScreen.deck.renderWithAlpha(game.spriteBatch,game.shapeRenderer,game.camera,anchorX,anchorY,85,turnStartTime + pausedTime,30 * 1000,true,paused,1))
        {

                // roundStalled makes the auto-play fire once per stall. It is cleared in
                // advanceTurn when the turn wraps to the user and in resolveTurn when the user
                // leads an empty table.
                if(!roundStalled) {
                    roundStalled = true;

                    // The timer's deadline is turnStartTime + pausedTime + 30000 ms. Example: a
                    // 4-second pause moves it to 34 seconds after the turn started. The banner
                    // shows on every timeout, but autoSelectCard plays only if the user has no
                    // card in this trick yet.
                    showBanner();
                    if(!userHasCardOnTable())
                        autoSelectCard();

                }
        }

        for (int i = 0; i < players.size; i++) {
            players.get(i).drawPlayer(sb);
        }
        // Second timer check with the same stall guard, so only one of the two checks can trigger
        // the auto-play per stall.
        if(roundActive && tableCards.size!=3  && !game.tableScreen.deck.render(game.spriteBatch,game.shapeRenderer,game.camera,anchorX,anchorY,85,turnStartTime + pausedTime,30 * 1000,true,paused))
        {

            if(!roundStalled) {
                roundStalled = true;

                showBanner();
                if(!userHasCardOnTable())
                    autoSelectCard();

            }
        }

        if(overlayVisible){
            // Only the user's hand stays bright above the dimmed table while the overlay is on.
            game.drawShadeWithColor(sb,0,0,1280,720,Color.BLACK);
            players.get(0).drawHand(sb);
        }
    }



    /**
     * touch must already be in world coordinates, since it is tested against sprite bounding
     * rectangles.
     */
    public void handleTouch(Vector3 touch)
    {
        if (inputEnabled)
            selectCardAtInner(touch);
    }


    public void layoutSide(String playerName)
    {

        int i = 0;
        // Centres the user hand as it shrinks. Ten cards start at x=210 and eight start at
        // (10-8)*80/2+210 = 290, with each card 92 further on.
        int x=(10-players.get(0).cards.size)*80/2+210;
        // The user branch does not return: "user" is neither "right" nor "left", so the final else
        // returns after the user's tweens start.
        if(playerName.equals("user")) {
            Timeline chain = Timeline.createParallel();
            for (i = 0; i < players.get(0).cards.size; i++) {
                chain.push(Tween.to(players.get(0).cards.get(i).getCardSprite(), 1, 0.5f).target(x, 5));
                x += 92;
            }
            chain.setCallback(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> result) {

                }
            });

            chain.start(game.actionManager);
        }

        // Opponents only get a rotation tween (type 4); their fan positions stay where they are.
        Timeline chain=Timeline.createParallel();
        float rot=0;
        float delay=0.2f;
        TweenCallback done;
        if(playerName.equals("right")) {
            // Keeps the fan centred as the hand shrinks. Ten cards rotate from -190 to -280. Eight
            // start at -190-(2*10/2) = -200 and end at -270, both with a midpoint of -235. Integer
            // division means nine cards give -195.
            rot = -190-(10-players.get(2).cards.size)*10/2;
            for (i = 0; i <players.get(2).cards.size; i++) {
                Sprite faceSprite = players.get(2).cards.get(i).getCardSprite();
                Sprite coverSprite = players.get(2).cards.get(i).getBackSprite();
                faceSprite.setOrigin(0, 0);
                coverSprite.setOrigin(0, 0);
                chain.push(Tween.to(faceSprite, 4, delay).target(rot));
                chain.push(Tween.to(coverSprite, 4, delay).target(rot));
                delay += 0.1f;
                rot -= 10;
            }

            done=new TweenCallback()
            {
                @Override
                public void onEvent(int callbackID, BaseTween<?> actionResult)
                {

                }
            };
        }
        else if(playerName.equals("left"))
        {
            rot=-20-(10-players.get(1).cards.size)*10/2;
            for (i = 0; i <players.get(1).cards.size; i++) {
                Sprite faceSprite = players.get(1).cards.get(i).getCardSprite();
                Sprite coverSprite = players.get(1).cards.get(i).getBackSprite();
                faceSprite.setOrigin(0, 0);
                coverSprite.setOrigin(0, 0);

                chain.push(Tween.to(faceSprite, 4, delay).target(rot));
                chain.push(Tween.to(coverSprite, 4, delay).target(rot));
                delay += 0.1f;
                rot -= 10;

            }

            done=new TweenCallback()
            {
                @Override
                public void onEvent(int callbackID, BaseTween<?> actionResult)
                {
                }
            };

        }
        else
        {
            return;
        }

        chain.setCallback(done);
        chain.start(game.actionManager);
    }






    /**
     * Bubble sort by on-screen x, so the array order matches the left-to-right display. Touch
     * hit-testing and index-based dealing depend on that order.
     */
    public void sortPlayerCards(Player player)
    {
        Array<Card> cardsToComparison = player.cards;
        // One pass per card, each swapping neighbours that are out of order; cards with equal x
        // keep their relative order.
        for (int j = 0; j < cardsToComparison.size; j++)
        {
            for (int i = 0; i < cardsToComparison.size - 1; i++)
            {
                if (cardsToComparison.get(i).getX() > (cardsToComparison.get(i + 1).getX()))
                {
                    cardsToComparison.swap(i, i + 1);
                }

            }
        }
        for(int i=0;i<player.cards.size;i++){
            System.out.println(player.cards.get(i).getX()+"0000000000000"+player.cards.get(i).code);
        }

        }


    /**
     * Stores the new trump and starts the trump banner and suit sound.
     */
    public void setTrumpSuit(Suit trumpSuit) {

        this.trumpSuit=trumpSuit;
        showTrumpChange();

    }

    public Player getPlayer(int index){
        return players.get(index);
    }


    /**
     * The left name comes from 0 to 15 and the right name from 16 to 29, both inclusive, so the
     * two opponents never share a name.
     */
    public void assignPlayerNames()
    {
        PlayerNames playerNames = new PlayerNames();

        int name = MathUtils.random(0, 15);
        players.get(1).displayName = playerNames.names.get(name);
        // The avatar uses the same index as the name, so each name stays paired with its picture.
        players.get(1).loadAvatar(name);

        name = MathUtils.random(16, 29);
        players.get(2).displayName = playerNames.names.get(name);
        players.get(2).loadAvatar(name);


        // Some long names are replaced with shorter display forms.
        if(players.get(1).displayName.equals("Mohit"))
            players.get(1).displayName="Mohit";
        else if(players.get(1).displayName.equals("God_father"))
            players.get(1).displayName="God";
        else if(players.get(1).displayName.equals("Gopi_nath"))
            players.get(1).displayName="Gopi";
        else if(players.get(1).displayName.equals("Sudarshan"))
            players.get(1).displayName="Sudarsh";

        if(players.get(2).displayName.equals("Mohit"))
            players.get(2).displayName="Mohit";
        else if(players.get(2).displayName.equals("God_father"))
            players.get(2).displayName="God";
        else if(players.get(2).displayName.equals("Gopi_nath"))
            players.get(2).displayName="Gopi";
        else if(players.get(2).displayName.equals("Sudarshan"))
            players.get(2).displayName="Sudarsh";
    }

    /**
     * Serves a Match in which the user gives, by sending a random user card to its receiver with
     * no pick dialog.
     */
    public void playPendingTurn() {
        if(turnQueue.peek().name2.equals("left")){
            playRandomCard(players.get(1));
        }
        else if(turnQueue.peek().name2.equals("right")){
            playRandomCard(players.get(2));
        }
    }

    public void dealRoundCards() {

        showingPile=true;
        int size=deck.cards.size;
        int playerCount=players.size;
        int index=deck.cards.size-1;
        Timeline chain=Timeline.createSequence();
        int playerIndex=0;
        // first five cards for each player, taken from the top of the deck in turn
        while(index!=size-playerCount*5-1) {
            // Deals the top 15 entries round-robin user, left, right, five each. Example: with 30
            // cards, the loop runs over indexes 29 down to 15 and stops at 14.
            Card card=deck.cards.get(index);
            // Each card is its own parallel block inside a sequence, so the cards are dealt one
            // after another.
            chain.beginParallel();
            card.dealTo(chain,players.get(playerIndex));
            chain.end();
            index--;
            playerIndex++;
            if(playerIndex==players.size)
                playerIndex=0;
        }
        chain.setCallback(new TweenCallback()
        {
            @Override
            public void onEvent(int callbackID, BaseTween<?> actionResult)
            {
                // When the last card lands, startGame flips the cards and the first five of each
                // hand are laid out.
                startGame();
            }
        });
        chain.start(game.actionManager);
    }

    /**
     * Called when the user leads an empty table and after the user plays, so any card may be
     * chosen next.
     */
    public void markAllPlayable() {
        for(int i=0;i<players.get(0).cards.size;i++){
            players.get(0).cards.get(i).selected=true;
        }
    }

    /**
     * Marks which user cards may be played by setting selected. It does nothing on an empty table,
     * where markAllPlayable is the caller's job. Candidates start as the cards of the led suit. If
     * the user has none, the candidates are the user's trumps instead. An empty candidate list at
     * the end leaves every card playable.
     */
    public void highlightPlayable() {
        if(tableCards.size!=0) {
            // The first table card decides the suit to follow.
            Suit actualSuit = tableCards.get(0).getSuit();
            ArrayList<Card> holdOnCards = new ArrayList<Card>();
            // biggest is the top value among all table cards of any suit. The overtake tests below
            // compare against it, not against the led suit alone.
            int biggest=0;
            for (int i = 0; i < tableCards.size; i++) {
                if(tableCards.get(i).getValue()>biggest)
                    biggest=tableCards.get(i).getValue();
            }

            for (int i = 0; i < players.get(0).cards.size; i++) {
                if (players.get(0).cards.get(i).getSuit() == actualSuit) {
                    holdOnCards.add(players.get(0).cards.get(i));
                }
            }

            if (holdOnCards.size() != 0) {
                boolean convert = true;

                // convert becomes false when two adjacent table cards differ in suit and one of
                // them is trump. In that case the user only has to follow suit and need not
                // overtake.
                for (int i = 0; i < tableCards.size - 1; i++) {
                    if (tableCards.get(i).getSuit() != tableCards.get(i + 1).getSuit()) {
                        if (tableCards.get(i).getSuit() == trumpSuit || tableCards.get(i + 1).getSuit() == trumpSuit) {
                            convert = false;
                        }
                    }
                }
                // If any led-suit card beats biggest, cards below biggest are dropped, so the user
                // must overtake. Example: table top is 9 and the user holds 7 and 11 of the led
                // suit. Only the 11 stays playable. A card equal to biggest is kept.
                if (convert) {

                    for (int i = 0; i < holdOnCards.size(); i++) {
                        if(holdOnCards.get(i).getValue()>biggest) {
                            for (int i2 = 0; i2 < holdOnCards.size(); i2++) {
                                if (holdOnCards.get(i2).getValue() < biggest) {
                                    holdOnCards.remove(i2);
                                    i2--;
                                }
                            }

                            break;
                        }

                    }
                }




            } else {
                // canHave is set when a trump is on the table and any user card, in any suit,
                // beats biggest. holdHave is set when a trump is on the table at all.
                boolean canHave = false;
                boolean holdHave = false;
                for (int i = 0; i < tableCards.size; i++) {
                    if (tableCards.get(i).getSuit() == trumpSuit) {
                        for (int i2 = 0; i2 < players.get(0).cards.size; i2++) {
                            if (players.get(0).cards.get(i2).getValue() > biggest) {
                                canHave = true;
                            }
                        }
                        holdHave = true;
                    }
                }
                // Example: hearts led, no trump on the table, and the user holds no hearts but two
                // trumps. Only the two trumps stay playable. With no trumps either, the list stays
                // empty and every card becomes playable.
                for (int i = 0; i < players.get(0).cards.size; i++) {
                    if (players.get(0).cards.get(i).getSuit() == trumpSuit) {
                        holdOnCards.add(players.get(0).cards.get(i));
                    }
                }

                if (canHave) {
                    // The same overtake filter as in the led-suit case, applied to the trump
                    // candidates.
                    for (int i = 0; i < holdOnCards.size(); i++) {
                        if (holdOnCards.get(i).getValue() > biggest) {
                            for (int i2 = 0; i2 < holdOnCards.size(); i2++) {
                                if (holdOnCards.get(i2).getValue() < biggest) {
                                    holdOnCards.remove(i2);
                                    i2--;
                                }
                            }
                        }
                    }
                } else if (!canHave) {
                    // A trump is on the table and no user card beats it, so the candidate list is
                    // emptied and every card becomes playable.
                    if (holdHave) {
                        holdOnCards.clear();
                    }
                }
            }
                // Candidate cards become playable and all others are blocked.
                if(holdOnCards.size()!=0){
                    for(int i=0;i<players.get(0).cards.size;i++){
                        if(!holdOnCards.contains(players.get(0).cards.get(i)))
                            players.get(0).cards.get(i).selected=false;
                        else
                            players.get(0).cards.get(i).selected=true;
                    }
                }
                else{
                    for(int i=0;i<players.get(0).cards.size;i++){
                        players.get(0).cards.get(i).selected=true;
                    }
                }
        }
    }


    public Suit getTrumpSuit() {
        return trumpSuit;
    }

    /**
     * Records the pause start so resumeGame can extend the turn deadline by the paused time.
     */
    public void pauseGame() {
        paused=true;
        pauseStart=System.currentTimeMillis();
        // The tween manager is paused, so no timeline advances and no callback in the chain fires
        // until resumeGame.
        game.actionManager.pause();
        if(CountdownRing.startTime==-1)
            CountdownRing.startTime=0;
        // The ring freezes at this moment, since CountdownRing uses startTime in place of the
        // clock while paused.
        CountdownRing.startTime=System.currentTimeMillis();
    }

    /**
     * Gathers, shakes and spreads the user's cards and fans both opponents, then places the bid
     * markers. Queued exchanges start from here only from round 2 on. With an empty queue the
     * current player starts.
     */
    public void dealAndLayout() {

        Timeline chain = Timeline.createParallel();
        // The user's gather, shake and spread run as a sequence nested inside a parallel timeline,
        // so the opponents' fans play alongside it.
        chain.beginSequence();
        {



            chain.beginParallel();
            {
                for(int i=0; i<players.get(0).cards.size; i++){
                    players.get(0).cards.get(i).moveTo(chain, 360+210, 5);
                }
            }
            chain.end();

            chain.beginParallel();
            for (int i = 0; i < players.get(0).cards.size; i++) {
                chain.beginSequence();

                {
                    players.get(0).cards.get(i).rotateTo(chain, 7);
                    players.get(0).cards.get(i).rotateTo(chain, -7);
                    players.get(0).cards.get(i).rotateTo(chain, 7);
                    players.get(0).cards.get(i).rotateTo(chain, -7);
                    players.get(0).cards.get(i).rotateTo(chain, 0);
                }
                chain.end();
            }
            chain.end();

            chain.beginParallel();
            {
                float offsetX = 60;
                for (int i = 0; i < players.get(0).cards.size; i++) {
                    offsetX += 91f;
                    players.get(0).cards.get(i).moveTo(chain, offsetX, 5, 0.4f);
                }
            }
            chain.end();

        }
        chain.end();



        layoutHand(chain, players.get(1));
        layoutHand(chain, players.get(2));

        chain.setCallback(new TweenCallback()
        {
            @Override
            public void onEvent(int callbackID, BaseTween<?> actionResult)
            {
                // layoutMarkers reads each player's bid, which is set before the deal starts.
                layoutMarkers();
                if(turnQueue.size!=0) {


                    if(game.getRoundNo()!=1) {
                        autoMode=true;
                        playTurn();
                    }
                }
                else {
                    startPlayerTurn(currentPlayer());
                }

            }
        });
        chain.start(game.actionManager);
    }

    /**
     * Clears all hands, flags and saved bids, tricks and results for rounds 1 to 3. dealPhase goes
     * back to 'x', so the next game starts with a pick.
     */
    public void resetGame(){
        tableCards.clear();
        discardedCards.clear();
        dealPhase='x';
        inputEnabled=false;

        userIndex=-10;
        leftIndex=-10;
        rightIndex=-10;

        turnQueue.clear();

        for(int i=0;i<players.size;i++) {
            players.get(i).cards.clear();
            players.get(i).finished=false;
            players.get(i).reset();
            game.setBonusCount(i+1, players.get(i).getName(), 0);
            game.setCount(i+1, players.get(i).getName(), 0);
            game.setScoreDelta(i+1, players.get(i).getName(), 0, 0);

        }
        clearRecords();
        autoMode=false;

        trumpSuit=null;
        inputEnabled=false;
        overlayVisible=false;
        showingPile=false;

        // With showWelcome true, draw skips the deck and the pile.
        game.tableScreen.showWelcome=true;

        flashing=false;

        animating=false;
        lastRound = false;
        roundActive=false;
        roundOver=false;

        for(int i=1;i<=3;i++){
            game.setBonusCount(i,game.gameController.getPlayer(0).getName(),0);
            game.setCount(i,game.gameController.getPlayer(0).getName(),0);
            game.setScoreDelta(i,game.gameController.getPlayer(0).getName(),0,0);
            game.setBonusCount(i,game.gameController.getPlayer(1).getName(),0);
            game.setCount(i,game.gameController.getPlayer(1).getName(),0);
            game.setScoreDelta(i,game.gameController.getPlayer(1).getName(),0,0);
            game.setBonusCount(i,game.gameController.getPlayer(2).getName(),0);
            game.setCount(i,game.gameController.getPlayer(2).getName(),0);
            game.setScoreDelta(i,game.gameController.getPlayer(2).getName(),0,0);
        }

    }
    public void resumeGame(){
        paused=false;
        // Tweens continue from where pauseGame froze them.
        game.actionManager.resume();

        // Shifts the turn deadline by the length of the pause. Example: a 4000 ms pause moves the
        // timeout 4000 ms later.
        pausedTime+=(System.currentTimeMillis()-pauseStart);
        CountdownRing.startTime=System.currentTimeMillis()- CountdownRing.startTime;

    }

    /**
     * showTrump stays on until the chain's final callback clears it.
     */
    public void showTrumpChange(){
        playSuitSound();
        game.tableScreen.showTrump=true;

        Timeline chain=Timeline.createSequence();

        // A 1.5-second alpha tween to 1 on circleSprite only times how long the trump display
        // stays on.
        chain.push(Tween.to(game.tableScreen.circleSprite, 5, 1.5f).target(1f));

        chain.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int callbackID, BaseTween<?> actionResult) {
                game.tableScreen.showTrump=false;
            }
        });

        chain.start(game.actionManager);
    }

    /**
     * Rebuilds the user hand grouped as hearts, clubs, diamonds, spades, each group rising in
     * value. The add/remove pairs below swap two neighbours in t1.
     */
    public void sortHandBySuit() {

        //hearts->clubs->diamonds->spades
        Array<Card> cards=players.get(0).cards;

        // t2 keeps the original hand. t1 collects one suit at a time, is bubble-sorted by value,
        // appended to the hand and then cleared.
        ArrayList<Card> t1=new ArrayList<Card>();
        ArrayList<Card> t2=new ArrayList<Card>();

        for(int i=0;i<cards.size;i++)
            t2.add(cards.get(i));

        cards.clear();

        for(int i=0;i<t2.size();i++)
            if(t2.get(i).getSuit()==Suit.HEARTS)
                t1.add(t2.get(i));

        for(int y=0;y<t1.size()-1;y++)
            for(int i=0;i<t1.size()-1;i++)
                if(t1.get(i).getValue()>t1.get(i+1).getValue()) {
                    // Swap of t1[i] and t1[i+1]. For example, [a,b] becomes [b,a,b], then [b,b],
                    // then [b,a,b], then [b,a].
                    int swapIndex=i+1;
                    Card tempCard=t1.get(i);
                    t1.add(i,t1.get(i+1));
                    t1.remove(i+1);
                    t1.add(swapIndex,tempCard);
                    t1.remove(i+2);
                }

        for(int i=0;i<t1.size();i++){
            players.get(0).cards.add(t1.get(i));
        }

        t1.clear();

        for(int i=0;i<t2.size();i++)
            if(t2.get(i).getSuit()==Suit.CLUBS)
                t1.add(t2.get(i));

        for(int y=0;y<t1.size()-1;y++)
            for(int i=0;i<t1.size()-1;i++)
                if(t1.get(i).getValue()>t1.get(i+1).getValue()) {
                    int swapIndex=i+1;
                    Card tempCard=t1.get(i);
                    t1.add(i,t1.get(i+1));
                    t1.remove(i+1);
                    t1.add(swapIndex,tempCard);
                    t1.remove(i+2);
                }

        for(int i=0;i<t1.size();i++){
            players.get(0).cards.add(t1.get(i));
        }

        t1.clear();

        for(int i=0;i<t2.size();i++)
            if(t2.get(i).getSuit()==Suit.DIAMONDS)
                t1.add(t2.get(i));

        for(int y=0;y<t1.size()-1;y++)
            for(int i=0;i<t1.size()-1;i++)
                if(t1.get(i).getValue()>t1.get(i+1).getValue()) {
                    int swapIndex=i+1;
                    Card tempCard=t1.get(i);
                    t1.add(i,t1.get(i+1));
                    t1.remove(i+1);
                    t1.add(swapIndex,tempCard);
                    t1.remove(i+2);
                }

        for(int i=0;i<t1.size();i++){
            players.get(0).cards.add(t1.get(i));
        }

        t1.clear();

        for(int i=0;i<t2.size();i++)
            if(t2.get(i).getSuit()==Suit.SPADES)
                t1.add(t2.get(i));

        for(int y=0;y<t1.size()-1;y++)
            for(int i=0;i<t1.size()-1;i++)
                if(t1.get(i).getValue()>t1.get(i+1).getValue()) {
                    int swapIndex=i+1;
                    Card tempCard=t1.get(i);
                    t1.add(i,t1.get(i+1));
                    t1.remove(i+1);
                    t1.add(swapIndex,tempCard);
                    t1.remove(i+2);
                }

        for(int i=0;i<t1.size();i++){
            players.get(0).cards.add(t1.get(i));
        }

        t1.clear();
        t2.clear();
    }

    
    /**
     * First round: a fresh shuffled deck, then the user's pick of 2, 3 or 5 sets all three bids
     * before dealing.
     */
    public void startRound()
    {
        lastRound = false;
        game.tableScreen.showWelcome=false;
        game.setRoundNo(1);


        if(deck.cards.size!=0)
            deck.cards.clear();

        deck.reset();

        players.get(0).reset();
        players.get(1).reset();
        players.get(2).reset();
        // Clearing the stage removes any popups still open before the pick dialog appears.
        game.tableScreen.stage.clear();
        deck.loadSprites();
        PickHandDialog pd = new PickHandDialog(game, new PickHandDialog.HandPickListener() {
            @Override
            public void onHandChosen(int pick) {
                // applyDealChoice then sets all three bids, the first player and dealPhase, and
                // dealRoundCards starts the deal.
                players.get(0).setBid(pick);
                applyDealChoice(pick);
                dealRoundCards();
            }
        }, deckSprite, backSprite, frontSprite);
        pd.show(game.tableScreen.stage);
    }

    /**
     * Starts every round after the first. A new deck is built only when the old one is empty, and
     * the five-bid moves on one seat.
     */
    public void beginDeal()
    {
        if(deck.cards.size==0)
            deck.reset();
        inputEnabled=false;

        roundOver=false;

        players.get(0).reset();
        players.get(1).reset();
        players.get(2).reset();

        // The bids rotate before the deal, so the trump choice and layoutMarkers see this round's
        // split.
        rotateDealPhase();
        dealRoundCards();
    }
    
    public void showBanner(){
        // draw calls this on every timeout; flashing stays true for the 1.4-second tween.
        flashing=true;
        Timeline chain=Timeline.createSequence();
        chain.push(Tween.to(game.tableScreen.circleSprite, 5, 1.4f).target(1f));
        chain.setCallback(new TweenCallback(){
            @Override
            public void onEvent(int i, BaseTween<?> result) {
                flashing=false;
            }
        });
        chain.start(game.actionManager);
    }
    
    /**
     * Shows the welcome for three chained steps, then starts round 1.
     */
    public void prepareRound()
    {
        game.tableScreen.showWelcome=true;
        Timeline chain = Timeline.createSequence();
        // Three 0.5-second alpha tweens in sequence keep the welcome up for 1.5 seconds.
        chain.push(Tween.to(game.tableScreen.circleSprite, 5, 0.5f).target(1f));
        chain.push(Tween.to(game.tableScreen.circleSprite, 5, 0.5f).target(1f));
        chain.push(Tween.to(game.tableScreen.circleSprite, 5, 0.5f).target(1f));
        chain.setCallback(new TweenCallback()
        {
            @Override
            public void onEvent(int callbackID, BaseTween<?> actionResult)
            {
                game.tableScreen.showWelcome=false;
                startRound();
            }
        });

        chain.start(game.actionManager);
    }
}
