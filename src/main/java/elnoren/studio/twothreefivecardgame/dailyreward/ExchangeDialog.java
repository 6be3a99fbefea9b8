/*
 * Runs a card swap between the user (seat 0) and the player in the distributor seat, as a popup
 * over a dimmed screen. The constructor lays out both hands as CardWidget rows and wires a pick
 * button and a send button. Each round, pick moves the donor card at pickIndex into the user's row
 * and hand, and send returns the user card at selectedIndex to the donor. Public static flags and
 * indexes gate both buttons and can be set from outside the dialog. When pickedCount reaches
 * winner, the turn is popped, the user's hand is sorted and the dialog closes; otherwise the donor
 * row is shuffled and redealt.
 */
package elnoren.studio.twothreefivecardgame.dailyreward;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import elnoren.studio.twothreefivecardgame.MainGame;
import elnoren.studio.twothreefivecardgame.cards.Card;
import elnoren.studio.twothreefivecardgame.cards.Suit;
import elnoren.studio.twothreefivecardgame.gameplay.GameController;

/**
 * Dialog for exchanging cards between the user (acceptor) and a donor player
 *
 */
public class ExchangeDialog extends BasePopup {

    /**
     * Empty type; the constructor stores the GameController in callback, so GameController must
     * implement it for that assignment to compile.
     */
    public interface Callback {

    }

    //CALLBACKS
    public Callback callback;

    //Static images and label
    Label counterLabel;

    //Actor containers
    private Array<CardWidget> donorCards  = new Array<CardWidget>(), acceptorCards  = new Array<CardWidget>();
    /**
     * X positions of the user's row: one per starting user card, in 80 px steps from 255, then
     * padded to at least ten. The donor row starts at the same x and step, so layoutAcceptors and
     * dealDonors reuse these positions for both rows.
     */
    Array<Float> slotXs = new Array<Float>();//acceptor card slots

    //State
    public static int pickedCount = 0, selectedIndex = 0, pickIndex;
    /**
     * returnX and returnY are where the send animation flies the returned card; this class reads
     * them but never sets them.
     */
    public static float spacing, cardPadding, returnX, returnY;
    /**
     * donorY and acceptorY are the fixed row heights that resetDonorCards and resetAcceptorCards
     * snap sprites back to.
     */
    private float donorY, acceptorY, topMargin = 30;
    int swapCount = 0;

    /**
     * Static flags outlive any one dialog, so the constructor resets most of them. The pick button
     * acts only when pickArmed is true, and send only when sendArmed is true; this class only ever
     * clears them. busy stays true from the start of a pick until dealDonors finishes spreading
     * the donor row.
     */
    public static boolean pickArmed = false, sendArmed = false, sending = false, busy = false;

    //References
    Array<CardWidget> pickedCards = new Array<CardWidget>(), returnedCards = new Array<CardWidget>();


    private MainGame game;
    /**
     * Final and assigned after the pick listener is built; that listener reads it only when its
     * callbacks run, and by then the constructor has assigned it.
     */
    final Image sendButton;


    /**
     * The constructor of the dialog.
     * @param game reference to the main game
     * @param table reference to the table
     */
    public ExchangeDialog(final MainGame game, final GameController table, final int distributor, final int winner) {
        super(game.buttonFont, Color.WHITE);

        this.game = game;

        //Main background
        final Image bg = new Image(game.skin.getDrawable("card-exchange"));
        // The background is widened by 35 before it is centred, so the extra width is split evenly
        // around x 640. With topMargin 30 it is centred at (640, 380), and every later position is
        // keyed off bg's final x and y.
        bg.setWidth(bg.getWidth()+35);
        Image trumpObj = null;
        bg.setPosition(640, topMargin + 350, Align.center);
        addActor(bg);

        callback = table;

        //State
        pickedCount = 0;
        // Clears static state a previous dialog may have left, so a new dialog does not start busy
        // or mid-send.
        selectedIndex = 0;
        pickArmed = false;
        busy = false;
        sending = false;

        Label trumpLabel = null;
        // The trump icon and label appear only once a trump suit is set; the icon is chosen by
        // comparing that suit with each of the four suit constants.
        if(game.gameController.getTrumpSuit() != null) {

            //Trump image
            if(game.gameController.getTrumpSuit() == Suit.CLUBS)
                trumpObj = new Image(game.skin.getDrawable("club"));
            else if(game.gameController.getTrumpSuit() == Suit.DIAMONDS)
                trumpObj = new Image(game.skin.getDrawable("diamond"));
            else if(game.gameController.getTrumpSuit() == Suit.SPADES)
                trumpObj = new Image(game.skin.getDrawable("spade"));
            else if(game.gameController.getTrumpSuit() == Suit.HEARTS)
                trumpObj = new Image(game.skin.getDrawable("heart"));

            trumpObj.setSize(50,50);
            trumpObj.setPosition(bg.getX() + bg.getWidth() - 100, bg.getY() + bg.getHeight() - 50, Align.center);
            addActor(trumpObj);

            //Trump label
            Label.LabelStyle trumpLabelStyle = new Label.LabelStyle(game.scoreFont, Color.WHITE);
            trumpLabel = new Label("TRUMP", trumpLabelStyle);
            trumpLabel.setAlignment(Align.center);
            trumpLabel.setWrap(true);
            trumpLabel.setWidth(700);
            trumpLabel.setPosition(bg.getX() + bg.getWidth() - 100, bg.getY() + bg.getHeight() - 90, Align.center);
            addActor(trumpLabel);
        }

        //Donor avatar (the distributor)
        final Image userCardIcon = new Image(game.skin.getDrawable("gold-c"));
        // The donor avatar is three stacked actors: a gold frame, a black backing, then the
        // distributor's avatar. scene2d draws children in the order they are added, so the avatar
        // ends up on top.
        userCardIcon.setSize(120,128);
        userCardIcon.setPosition(bg.getX() + 50 + 40, bg.getY() + 340 + 70, Align.center);
        addActor(userCardIcon);

        final Image blackBg = new Image(game.skin.getDrawable("black-c"));
        blackBg.setSize(120,128);
        blackBg.setPosition(bg.getX() + 50 + 40, bg.getY() + 340 + 70, Align.center);
        addActor(blackBg);

        final Image userIcon = new Image(table.getPlayer(distributor).getAvatar());
        userIcon.setSize(104,108);
        userIcon.setPosition(bg.getX() + 48 + 40, bg.getY() + 343 + 70, Align.center);
        addActor(userIcon);

        //Acceptor avatar (the user)
        //Background and Avatar
        Image dealerCardIcon = new Image(game.skin.getDrawable("gold-c"));
        dealerCardIcon.setSize(120,128);
        dealerCardIcon.setPosition(bg.getX() + 50 + 40, bg.getY() + 120 + 70, Align.center);
        addActor(dealerCardIcon);

        final Image blackBgDealer = new Image(game.skin.getDrawable("black-c"));
        blackBgDealer.setSize(120,128);
        blackBgDealer.setPosition(bg.getX() + 50 + 40, bg.getY() + 120 + 70, Align.center);
        addActor(blackBgDealer);

        // Seat 0 is the user. Its avatar is stacked the same way, 220 px below the donor's (190
        // against 410 above bg's y).
        Image dealerIcon = new Image(table.getPlayer(0).getAvatar());
        dealerIcon.setSize(110,114);
        dealerIcon.setPosition(bg.getX() + 50 + 40, bg.getY() + 120 + 70 + 2, Align.center);
        addActor(dealerIcon);

        //Pick prompt
        Label.LabelStyle promptStyle = new Label.LabelStyle(game.subtitleFont, Color.WHITE);
        // The pick count is the bet of turnQueue's head entry; the send handler pops that entry
        // only when the exchange ends.
        Label promptLabel = new Label("You will pick " + game.gameController.turnQueue.peek().bet + " cards from " + table.getPlayer(distributor).displayName, promptStyle);
        promptLabel.setAlignment(Align.center);
        promptLabel.setWrap(true);
        promptLabel.setWidth(700);
        promptLabel.setPosition(640, bg.getY() + 560, Align.center);
        addActor(promptLabel);

        //Counter widgets
        Label.LabelStyle counterWordStyle = new Label.LabelStyle(game.numberFont, Color.WHITE);
        Label counterLabel1 = new Label("Hand Picked", counterWordStyle);

        counterLabel1.setPosition(bg.getX() + 90, bg.getY() + bg.getHeight() - 50, Align.center);
        addActor(counterLabel1);

        Label.LabelStyle counterStyle = new Label.LabelStyle(game.numberFont, Color.WHITE);
        // Starts at 0/bet; refreshCounter rebuilds the label after each completed send.
        counterLabel = new Label(pickedCount + "/" + game.gameController.turnQueue.peek().bet, counterStyle);
        counterLabel.setPosition(bg.getX() + 80, bg.getY() + bg.getHeight() - 80, Align.center);
        addActor(counterLabel);

        //Player name labels
        final Label.LabelStyle labelStyle = new Label.LabelStyle(game.numberFont, Color.WHITE);
        Label nameLabel = new Label(table.getPlayer(distributor).displayName.toUpperCase(), labelStyle);
        nameLabel.setAlignment(Align.center);
        nameLabel.setWrap(true);
        nameLabel.setWidth(700);
        nameLabel.setPosition(bg.getX() + 50 + 40, bg.getY() + 337, Align.center);
        addActor(nameLabel);

        Label dealerLabel = new Label(table.getPlayer(0).displayName.toUpperCase(), labelStyle);
        dealerLabel.setAlignment(Align.center);
        dealerLabel.setWrap(true);
        dealerLabel.setWidth(700);
        dealerLabel.setPosition(bg.getX() + 50 + 40, bg.getY() + 117, Align.center);
        addActor(dealerLabel);

        //Actor (card)putting operation
        int i=0;

        //Donor cards
        donorY = bg.getY() + 350;
        float donorCardStartX = 255;
        // Donor cards start at x 255, 80 px apart, all at donorY; each widget's index matches its
        // position in the distributor's hand.
        for(i = 0; i<table.getPlayer(distributor).cards.size; i++) {
            donorCards.add(new CardWidget(table.getPlayer(distributor).cards.get(i), "donor", i, this));
            donorCards.peek().moveTo(donorCardStartX, donorY, "donor");
            donorCards.peek().setSize(81, 110);
            donorCards.peek().attachClickListener();
            addActor(donorCards.peek());
            donorCardStartX += 80;
        }

        //Accepter cards
        acceptorY = donorY - 210;
        float accepterCardStartX = 255;
        // The user's row sits 210 px below the donor row and records each card's x in slotXs; for
        // example, ten cards give slots 255, 335, …, 975.
        for(i = 0; i< table.getPlayer(0).cards.size; i++) {
            acceptorCards.add(new CardWidget(table.getPlayer(0).cards.get(i), "acceptor", i, this));
            acceptorCards.peek().moveTo(accepterCardStartX, acceptorY, "accept");
            acceptorCards.peek().setSize(81, 110);
            acceptorCards.peek().attachClickListener();
            addActor(acceptorCards.peek());
            slotXs.add(accepterCardStartX);
            accepterCardStartX += 80;
        }

        // Pads slotXs with further 80 px steps until it has ten entries, so layout and redeal can
        // index ten slots even when the user starts with fewer cards.
        if(slotXs.size < 10) {
            while (slotXs.size < 10) {
                slotXs.add(accepterCardStartX);
                accepterCardStartX += 80;
            }
        }

        Image pickBtn = new Image(game.skin.getDrawable("pick"));
        pickBtn.setPosition(500, bg.getY() + 60, Align.center);
        addActor(pickBtn);
        final Image pickButton = pickBtn;
        // The pick logic runs inside the Runnable handed to game.fadeActor together with the
        // tapped button.
        pickButton.addListener(new ClickListener()
        {
            public void clicked(InputEvent event, float x, float y)
            {
                event.handle();
                game.fadeActor(event.getTarget(), new Runnable() {
                    @Override
                    public void run() {

                        // Ten cards means nothing has been picked this round. After a pick the
                        // user holds eleven, which is what send requires.
                        if(pickArmed && !busy && table.getPlayer(0).cards.size == 10) {
                            // pickedCards is cleared only by returnPicked after a send, so a
                            // second pick is refused until the previous card has been sent back.
                            if(pickedCards.size != 0) {
                                return;
                            }

                            // Setting busy and clearing pickArmed block repeat taps while the card
                            // flies; busy is cleared again only at the end of dealDonors.
                            busy = true;
                            pickArmed = false;

                            Timeline pickAnim = Timeline.createParallel();
                            // Flies the donor card to just right of the user's last card: with ten
                            // cards at 255..975, the target x is 975 + 82 = 1057.
                            donorCards.get(pickIndex).animateDeal(pickAnim, acceptorCards.get(acceptorCards.size-1).posX + 82, acceptorCards.get(acceptorCards.size-1).posY);

                            pickAnim.setCallback(new TweenCallback() {
                                public void onEvent(int id, BaseTween<?> result) {
                                    donorCards.get(pickIndex).selected = true;
                                    // Alpha 0.4 only dims the button as a cue; taps still reach
                                    // the listener and are gated by the flags.
                                    pickButton.setColor(pickButton.getColor().r, pickButton.getColor().g, pickButton.getColor().b, .4f);
                                    sendButton.setColor(sendButton.getColor().r, sendButton.getColor().g, sendButton.getColor().b, 1f);
                                    clearSelection();

                                    // The widget moves from the donor row into the user's row and
                                    // into pickedCards before commitPicked runs, because
                                    // commitPicked reads pickedCards to find the card in the
                                    // distributor's hand.
                                    acceptorCards.add(donorCards.get(pickIndex));
                                    pickedCards.add(donorCards.get(pickIndex));
                                    donorCards.removeIndex(pickIndex);

                                    //Store the card to the users hand
                                    commitPicked(table, distributor);

                                    //Add the picked card to the users hand
                                    acceptorCards.peek().slot = acceptorCards.size - 1;//new slot
                                    // The picked widget is now last, so size - 2 is the previous
                                    // last card; its x + 82 matches the animation target.
                                    acceptorCards.peek().moveTo(acceptorCards.get(acceptorCards.size - 2).posX + 82, acceptorCards.get(acceptorCards.size - 2).posY, "accept");
                                    acceptorCards.peek().setSize(81, 110);
                                    acceptorCards.peek().attachClickListener();
                                    addActor(acceptorCards.peek());

                                    sending = false;
                                }
                            });

                            pickAnim.start(game.actionManager);
                        }
                        else {
                            // A rejected tap dims the pick button only when the hand is not at ten
                            // cards; a tap rejected only by the flags leaves the button as it is.
                            if(table.getPlayer(0).cards.size != 10) {
                                pickButton.setColor(pickButton.getColor().r, pickButton.getColor().g, pickButton.getColor().b, .4f);
                            }
                        }
                    }
                });

            }
        });

        Image sendImg = new Image(game.skin.getDrawable("send"));
        sendImg.setPosition(790, bg.getY() + 60, Align.center);
        addActor(sendImg);
        sendButton = sendImg;
        // Send starts dimmed and is brightened when a pick lands.
        sendButton.setColor(sendButton.getColor().r, sendButton.getColor().g, sendButton.getColor().b, .4f);

        sendButton.addListener(new ClickListener()
        {
            public void clicked(InputEvent event, float x, float y)
            {
                event.handle();
                game.fadeActor(event.getTarget(), new Runnable() {
                    @Override
                    public void run() {
                        // Prints the selected index and the user's hand size on each send tap.
                        System.out.println("return index" + selectedIndex);
                        System.out.println("user size" + table.getPlayer(0).cards.size);
                        // Send needs a selected user card, an eleven-card hand (a pick is held)
                        // and sendArmed.
                        if(selectedIndex != -1 && table.getPlayer(0).cards.size == 11 && sendArmed) {
                            // pickedCount counts completed swaps. It is raised before the
                            // animation, so refreshCounter and the end test below already see the
                            // new value.
                            pickedCount++;
                            sendArmed = false;
                            sending = true;

                            Timeline sendAnim = Timeline.createParallel();
                            acceptorCards.get(selectedIndex).animateMove(sendAnim, returnX, returnY);

                            sendAnim.setCallback(new TweenCallback() {
                                public void onEvent(int id, BaseTween<?> result) {
                                    sendButton.setColor(sendButton.getColor().r, sendButton.getColor().g, sendButton.getColor().b, .4f);
                                    pickButton.setColor(pickButton.getColor().r, pickButton.getColor().g, pickButton.getColor().b, 1f);
                                    // Because pickedCount was already raised, the first send shows
                                    // 1/bet.
                                    refreshCounter(winner, bg);

                                    // The selected widget is unselected, put back into the donor
                                    // array at pickIndex, listed in returnedCards and turned face
                                    // down through its sprite scales. Only then is it removed from
                                    // the user's row, since every earlier step finds it by
                                    // selectedIndex.
                                    acceptorCards.get(selectedIndex).selected = false;
                                    donorCards.insert(pickIndex, acceptorCards.get(selectedIndex));
                                    returnedCards.add(acceptorCards.get(selectedIndex)); //TO BE RETURNED

                                    donorCards.get(pickIndex).frontSprite.setScale(0,0);
                                    donorCards.get(pickIndex).backSprite.setScale(1,1);
                                    acceptorCards.removeIndex(selectedIndex);

                                    // dealDonors reassigns every donor slot afterwards whenever
                                    // the round continues.
                                    donorCards.get(pickIndex).slot = donorCards.size - 1;
                                    donorCards.get(pickIndex).moveTo(returnX, returnY, "donor");
                                    donorCards.get(pickIndex).setSize(81, 110);
                                    donorCards.get(pickIndex).attachClickListener();
                                    addActor(donorCards.get(pickIndex));

                                    // layoutAcceptors closes the gap in the user's row.
                                    // returnPicked then moves the Card model back to the donor and
                                    // clears both tracking lists, which lets the next pick pass
                                    // its pickedCards check.
                                    layoutAcceptors();
                                    returnPicked(table, distributor, winner);

                                    //Redeal the donor cards
                                    if(pickedCount != winner)
                                        dealDonors();

                                    // When pickedCount reaches winner the exchange ends: the turn
                                    // entry is popped, the user's hand is sorted and laid out
                                    // again, and the dialog closes. dealDonors is skipped in this
                                    // case, so busy stays set until a new dialog resets it.
                                    if(pickedCount == winner) {
                                        table.turnQueue.pop();
                                        table.sortPlayerCards(table.getPlayer(0));

                                        table.sortHandBySuit();
                                        table.dealAndLayout();
                                        close();
                                    }
                                }
                            });

                            sendAnim.start(game.actionManager);
                        }
                    }
                });

            }
        });
    }


    /**
     * Replaces the counter label with a new one instead of changing its text; the alignment value
     * 1 is Align.center, matching the constructor. With a bet of 3, the label reads 2/3 after two
     * sends.
     */
    private void refreshCounter(int winner, Image bg) {
        removeActor(counterLabel);

        Label.LabelStyle counterStyle = new Label.LabelStyle(game.numberFont, Color.WHITE);
        counterLabel = new Label(pickedCount + "/" + game.gameController.turnQueue.peek().bet, counterStyle);
        counterLabel.setPosition(bg.getX() + 80, bg.getY() + bg.getHeight() - 80,1);
        addActor(counterLabel);

    }

    /**
     * Moves each picked card's model from the distributor's hand to the user's. It scans distHand
     * for the first card equal in suit and rank, removes that index, appends the picked Card to
     * seat 0, and marks it face up, unrotated and owned by "user". pickedCards is not cleared
     * here; it holds at most one entry per round, and returnPicked clears it.
     */
    private void commitPicked(GameController table, int distributor) {
        Array<Card>  donorArray = new Array<Card>();
        Array pickedArray = pickedCards;
        Array<Card> distHand = table.getPlayer(distributor).cards;

        //We now have an array with the pickedCards and also the entire deck hand array.
        //We should get a match and copy them to the the hand of the users and remove
        //them from the distributors hand.
        Card pickedCard;
        for(int i=0; i < pickedArray.size; i++) {
            pickedCard = pickedCards.get(i).card;
            // Index j is found in table.getPlayer(distributor).cards but removed from
            // game.gameController.getPlayer(distributor).cards. Both must be the same hand, or the
            // wrong card is removed.
            for(int j=0; j< distHand.size; j++) {
                if(pickedCard.getSuit() == distHand.get(j).getSuit() && pickedCard.getRank() == distHand.get(j).getRank()) {
                    //Remove the card
                    game.gameController.getPlayer(distributor).cards.removeIndex(j);
                    game.gameController.getPlayer(0).cards.add(pickedCard);
                    //Set modified index labels
                    game.gameController.getPlayer(0).cards.peek().owner = "user";
                    game.gameController.getPlayer(0).cards.peek().getBackSprite().setScale(0,0);
                    game.gameController.getPlayer(0).cards.peek().getCardSprite().setScale(1,1);
                    game.gameController.getPlayer(0).cards.peek().getCardSprite().setRotation(0);
                    game.gameController.getPlayer(0).cards.peek().getBackSprite().setRotation(0);

                    break;
                }
            }
        }
    }

    /**
     * The reverse of commitPicked, run over returnedCards. Each card matched by suit and rank in
     * the user's hand is removed from seat 0 at that index, appended to the opponent's hand, given
     * the opponent's name as owner and turned face down. Clearing both lists afterwards ends the
     * round.
     */
    private void returnPicked(GameController table, int oppIndex, int winner) {
        Array<Card>  userArray = new Array<Card>();
        Array pickedArray = returnedCards;
        Array<Card> userHand = table.getPlayer(0).cards;

        //We now have an array with the returnedCards and also the users hand array.
        //We should get a match and move them from the hand of the user back
        //to the hand of the opponent.
        Card returnedCard;
        for(int i=0; i < pickedArray.size; i++) {
            returnedCard = returnedCards.get(i).card;
            for(int j=0; j< userHand.size; j++) {
                if(returnedCard.getSuit() == userHand.get(j).getSuit() && returnedCard.getRank() == userHand.get(j).getRank()) {
                    //Remove the card
                    game.gameController.getPlayer(oppIndex).cards.add( game.gameController.getPlayer(0).cards.removeIndex(j));
                    //Set modified index labels
                    game.gameController.getPlayer(oppIndex).cards.peek().owner = table.getPlayer(oppIndex).getName();
                    game.gameController.getPlayer(oppIndex).cards.peek().getBackSprite().setScale(1,1);
                    game.gameController.getPlayer(oppIndex).cards.peek().getCardSprite().setScale(0,0);

                    break;
                }
            }
        }

        pickedCards.clear();
        returnedCards.clear();
    }

    private void clearSelection() {
    }

    /**
     * Snaps both sprites of every donor card back to donorY and unselects it; x is left unchanged.
     */
    public void resetDonorCards() {
        for(int i=0; i < donorCards.size; i++) {
            donorCards.get(i).frontSprite.setY(donorY);
            donorCards.get(i).backSprite.setY(donorY);

            donorCards.get(i).selected = false;
        }
    }

    /**
     * Resets only the front sprite's y and the selected flag for each user card.
     */
    public void resetAcceptorCards() {
        for(int i=0; i < acceptorCards.size; i++) {
            acceptorCards.get(i).frontSprite.setY(acceptorY);
            acceptorCards.get(i).selected = false;
        }
    }

    /**
     * Gives user card i slot i and x slotXs[i], and adds its animateFadeTo to one parallel
     * timeline. The row can hold no more cards than slotXs has entries.
     */
    private void layoutAcceptors() {
        Timeline pickAnim = Timeline.createParallel();

        for(int i=0; i < acceptorCards.size; i++) {
            acceptorCards.get(i).moveTo(slotXs.get(i), acceptorCards.get(i).posY, "accept");
            acceptorCards.get(i).slot = i;//new slot
            acceptorCards.get(i).animateFadeTo(pickAnim, slotXs.get(i));
        }


        pickAnim.setCallback(new TweenCallback() {
            public void onEvent(int id, BaseTween<?> result) {
            }
        });

        pickAnim.start(game.actionManager);
    }

    /**
     * Shuffles the donor row and gives each card slot i and x slotXs[i]. It then plays a two-step
     * sequence: every card slides to the middle slot, then spreads back to its own slot.
     */
    private void dealDonors() {
        Timeline ac = Timeline.createSequence();

        donorCards.shuffle();
        for(int i=0; i < donorCards.size; i++) {
            donorCards.get(i).moveTo(slotXs.get(i), donorCards.get(i).posY, "donor");
        }

        //Collapse to the middle slot
        ac.beginParallel();
        for(int i=0; i < donorCards.size; i++) {
            // Copied into a final local because the anonymous callback cannot capture the changing
            // loop variable.
            final int index = i;
            donorCards.get(i).slot = i;//new slot
            // The middle slot is slotXs[donorCards.size / 2]; with ten donor cards that is index
            // 5, at x 655. Back and front sprites use the same tween type and duration, so they
            // move together.
            ac.push(Tween.to(donorCards.get(i).backSprite, 8, 0.5f).target(slotXs.get(donorCards.size/2)));

            ac.push(Tween.to(donorCards.get(i).frontSprite, 8, 0.5f).target(slotXs.get(donorCards.size/2)).setCallback(new TweenCallback() {
                public void onEvent(int id, BaseTween<?> result) {
                    // Once its front tween ends, each card's stored position is also set to the
                    // middle slot.
                    donorCards.get(index).moveTo(slotXs.get(donorCards.size/2), donorCards.get(index).posY, "donor");
                }
            }));
        }

        // end closes the parallel group, so inside the sequence the spread starts only after the
        // collapse has finished.
        ac.end();

        //Spread out to the slots again
        ac.beginParallel();
        for(int i=0; i < donorCards.size; i++) {
            final int index = i;
            donorCards.get(i).slot = i;//new slot
            ac.push(Tween.to(donorCards.get(i).backSprite, 8, 0.5f).target(slotXs.get(i)));

            ac.push(Tween.to( donorCards.get(i).frontSprite, 8, 0.5f).target(slotXs.get(i)).setCallback(new TweenCallback() {
                public void onEvent(int id, BaseTween<?> result) {
                    // At the end of each spread tween the card's position is set to its slot, and
                    // pickArmed and busy are cleared. The next pick is therefore accepted only
                    // after the redeal and a fresh arming.
                    donorCards.get(index).moveTo(slotXs.get(index), donorCards.get(index).posY, "donor");
                    ExchangeDialog.pickArmed = false;
                    busy = false;
                }
            }));
        }

        ac.end();


        ac.start(game.actionManager);
    }

    /**
     * Back does nothing here, so the exchange ends only through the buttons.
     */
    @Override
    protected void onBackPressed() {
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // A SpriteBatch and a ShapeRenderer cannot draw at the same time, so the batch is ended
        // around the shape pass and begun again for the children.
        batch.end();

        // Blending must be on for the 0.6-alpha black rectangle to dim what lies under the popup's
        // bounds.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        game.shapeRenderer.setProjectionMatrix(game.camera.combined);
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        game.shapeRenderer.setColor(0, 0, 0, .6f);
        game.shapeRenderer.rect(getX(), getY(), getWidth(), getHeight());

        game.shapeRenderer.end();

        batch.begin();
        // Children are drawn after the overlay, so they appear on top of it.
        super.draw(batch, parentAlpha);
    }

}
