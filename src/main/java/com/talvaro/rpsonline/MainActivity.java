/*
 * Runs a rock-paper-scissors game as one Android activity: a single-player mode where the opponent
 * move is random, and a two-player mode synced through Firebase Realtime Database under a room
 * path. Buttons reach onClick, which either resolves a single-player round locally or writes the
 * move to the room. The GameSession listeners then feed both players' moves back into
 * applyFirstChoice and applySecondChoice, which call resolveRound once both are set. Scores, turn
 * counts and sound IDs live in the static GameState, which this class and GameSession both read
 * and write. Play Billing gates the friends-room feature, and FirebaseUI handles sign-in.
 */
package com.talvaro.rpsonline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.game.AppUtils;
import app.game.DelayConfig;
import app.game.GameRoomMatcher;
import app.game.core.GameState;
import app.game.RpsResolver;
import app.game.SignInTracker;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hosts every screen in one layout and toggles their visibility, so screen changes never start new
 * activities. It also receives Play Billing purchase updates through setListener(this) in
 * initBilling.
 */
public class MainActivity extends AppCompatActivity implements
        View.OnClickListener, PurchasesUpdatedListener {


    /**
     * One chat line. addChatMessage keeps the whole list and re-renders all of it on every new
     * message.
     */
    public class ChatMessage {
        public String sender;
        public String text;

        public ChatMessage(String senderName, String textValue) {
            sender = senderName;
            text = textValue;
        }
    }

    /**
     * Binds one online room. Every node sits under roomId, and which player slot this device uses
     * depends on room.isJoined(): joined devices act as player1, others as player2. Inside this
     * class, room means the activity's field, not a callback parameter, so it must be assigned
     * before the constructor runs.
     */
    public class GameSession{
        public String roomId;
        public DatabaseReference infoRef, resultRef, myPlayRef, opponentPlayRef;
        public DatabaseReference messageRef, chatRef;

        /**
         * Attaches all listeners first, then writes this player's name, zeroed counters and -1
         * moves. Because of that order, this device's own initial writes reach its own listeners,
         * which is how the hands and scores start in their ready state.
         */
        public GameSession(String id) {
            this.roomId = id;
            infoRef = FirebaseDatabase.getInstance().getReference(roomId + "/info");
            // Shows the other player's name: joined devices show player2, the others show player1.
            infoRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(DataSnapshot _data: dataSnapshot.getChildren()){
                        String key = _data.getKey();
                        if(room.isJoined()){
                            if (key.equals("player2")){
                                playerNameView.setText(_data.getValue().toString());
                            }
                        }else if (key.equals("player1")){
                            playerNameView.setText(_data.getValue().toString());
                        }
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // Watches the shared result node for score counters and for a "leave" entry written by
            // either player through leave().
            resultRef = FirebaseDatabase.getInstance().getReference(roomId + "/result");
            resultRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot _data : dataSnapshot.getChildren()) {
                        String key = _data.getKey();
                        // A "leave" entry ends the game on both devices. It shows who left,
                        // deletes the whole room node, then tears down the play screen. The break
                        // stops reading the rest of the snapshot.
                        if(key.equals("leave")){
                            String leaver = (String)_data.getValue();
                            showToast(getString(R.string.leaving_game, leaver));
                            FirebaseDatabase.getInstance().getReference(roomId).setValue(null);

                            leavePlayScreen();
                            showMainScreen();
                            break;
                        }else{
                            // The same player1_wins and player2_wins counters map to opposite
                            // on-screen scores on each device. For example, player1_wins = 3 shows
                            // as "your score" on the joined device and as the opponent score on
                            // the other.
                            if (room.isJoined()){
                                if (key.equals("player1_wins")) {
                                    long wins = (long) _data.getValue();
                                    yourScore.setNum(wins, getString(R.string.your_score));
                                } else if (key.equals("player2_wins")) {
                                    long wins = (long) _data.getValue();
                                    opponentScore.setNum(wins, getString(R.string.opponent_score));
                                } else if (key.equals("games")) {
                                    long games = (long) _data.getValue();
                                    turnScore.setNum(games, getString(R.string.turn_num));
                                }
                            }else{
                                if (key.equals("player1_wins")) {
                                    long wins = (long) _data.getValue();
                                    opponentScore.setNum(wins, getString(R.string.opponent_score));
                                } else if (key.equals("player2_wins")) {
                                    long wins = (long) _data.getValue();
                                    yourScore.setNum(wins, getString(R.string.your_score));
                                } else if (key.equals("games")) {
                                    long games = (long) _data.getValue();
                                    turnScore.setNum(games, getString(R.string.turn_num));
                                }
                            }

                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // This device's own move slot. Its "what" value flows into applyFirstChoice, and a
            // value of -1 means no move yet.
            if(room.isJoined()){
                myPlayRef = FirebaseDatabase.getInstance().getReference(roomId + "/play/player1");
            }else{
                myPlayRef = FirebaseDatabase.getInstance().getReference(roomId + "/play/player2");
            }
            myPlayRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(DataSnapshot _data : dataSnapshot.getChildren()){
                        if(_data.getKey().equals("what")){
                            long choice = (long)_data.getValue();
                            applyFirstChoice(choice);
                        }
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // The other player's move slot, which is the mirror of myPlayRef. Its "what" value
            // flows into applySecondChoice.
            if(room.isJoined()){
                opponentPlayRef = FirebaseDatabase.getInstance().getReference(roomId + "/play/player2");
            }else{
                opponentPlayRef = FirebaseDatabase.getInstance().getReference(roomId + "/play/player1");
            }
            opponentPlayRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(DataSnapshot _data : dataSnapshot.getChildren()){
                        if(_data.getKey().equals("what")) {
                            long choice = (long) _data.getValue();
                            applySecondChoice(choice);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // info
            if(room.isJoined()){
                // Publishes this player's display name into its own slot, which the other device's
                // infoRef listener then shows.
                infoRef.child("player1").setValue(SignInTracker.auth.getCurrentUser().getDisplayName());
            }else {
                infoRef.child("player2").setValue(SignInTracker.auth.getCurrentUser().getDisplayName());
            }
            // Carries control messages as colon-separated strings: "CRY:n", "SMILE:n", "VOCAL:n",
            // "RESET:REQUEST:<user>", "RESET:YES" and "RESET:NO". Both devices listen to the same
            // node, so the sender hears its own emote sound too.
            messageRef = FirebaseDatabase.getInstance().getReference(roomId + "/messager");
            messageRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(DataSnapshot _data : dataSnapshot.getChildren()){
                        if(_data.getKey().equals("message")){
                            // Example: "VOCAL:4" splits into ["VOCAL","4"], and playVocal(4) runs
                            // on both devices.
                            String [] msg = _data.getValue().toString().split(":");
                            if(msg[0].equals("CRY")){
                                playCry(Integer.parseInt(msg[1]));
                            }else if(msg[0].equals("SMILE")){
                                playSmile(Integer.parseInt(msg[1]));
                            }else if(msg[0].equals("VOCAL")){
                                playVocal(Integer.parseInt(msg[1]));
                            }else if(msg[0].equals("RESET")){
                                if(msg[1].equals("REQUEST")){
                                    // The requester's user string is embedded in the request, so
                                    // only the other player gets the confirm dialog.
                                    if(!msg[2].equals(SignInTracker.auth.getCurrentUser().toString())){
                                        showResetDialog();
                                    }
                                }else if(msg[1].equals("YES")){
                                    resetGame();
                                }else if(msg[1].equals("NO")){
                                    Toast.makeText(MainActivity.this, R.string.request_reset_no, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // Chat text is stored as "<sender>###<text>" in a single node. Each new message
            // overwrites the previous one, and both devices append it to their local list.
            chatRef = FirebaseDatabase.getInstance().getReference(roomId + "/chat");
            chatRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(DataSnapshot _data : dataSnapshot.getChildren()){
                        if(_data.getKey().equals("message")){
                            String msg = _data.getValue().toString();
                            // Example: "Ann###hi" becomes sender "Ann" and text "hi".
                            String [] txts = msg.split("###");
                            addChatMessage(txts[0], txts[1]);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // Zeroes the shared counters for a new session. games is not written here; it first
            // appears when reportScores runs.
            resultRef.child("player1_wins").setValue(0);
            resultRef.child("player2_wins").setValue(0);
            resultRef.child("draws").setValue(0);

            // Sets both move slots to -1 so that both hands start in their ready state through the
            // move listeners.
            myPlayRef.child("what").setValue(-1);
            opponentPlayRef.child("what").setValue(-1);
            // Switches to the game screen in multiplayer mode, recreating the hands and score
            // views and clearing local scores and chat.
            startGame(true);
        }
        /**
         * Prefixes the sender's display name with the "###" separator that the chatRef listener
         * splits on.
         */
        public void sendChat(String txt){
            String msg = SignInTracker.auth.getCurrentUser().getDisplayName() + "###" + txt;
            chatRef.child("message").setValue(msg);
        }
        /**
         * Does not leave the room directly: it writes the leaver's name, and the resultRef
         * listener on both devices does the teardown.
         */
        public void leave(){
            resultRef.child("leave").setValue(SignInTracker.auth.getCurrentUser().getDisplayName());
        }
        public void sendMessage(String msg){
            messageRef.child("message").setValue(msg);
        }
        /**
         * Move codes are 0 for rock, 1 for paper and 2 for scissors, matching the choose methods.
         */
        public void sendMove(int value){
            myPlayRef.child("what").setValue(value);
        }
        /**
         * Called after a round resolves. Putting both slots back to -1 sends each hand back to
         * ready on both devices.
         */
        public void resetMoves(){
            myPlayRef.child("what").setValue(-1);
            opponentPlayRef.child("what").setValue(-1);
        }
        /**
         * Only the joined device writes the counters. Its playerWins is player1_wins, so both
         * devices read one consistent source instead of two writers competing.
         */
        public void reportScores(){
            if(room.isJoined()){
                resultRef.child("player1_wins").setValue(GameState.playerWins);
                resultRef.child("player2_wins").setValue(GameState.opponentWins);
                resultRef.child("games").setValue(GameState.turns);
            }
        }

    }
    // Multiplayer attributes
    public boolean inMultiplayer = false;
    /**
     * Set by showCreateRoomDialog or startQuickGame before the room lookup starts. GameSession
     * reads it for the player slot.
     */
    public GameRoomMatcher room = null;
    public GameSession session = null;

    public TextView playerNameView;
    /**
     * Full chat history, rendered together each time a message is added. It is created in
     * initViews, which must run before startGame calls clearChat.
     */
    public ArrayList<ChatMessage> chatMessages;
    public Score yourScore = null;
    public Score opponentScore = null;
    public Score turnScore = null;
    /**
     * firstHand always shows this device's move and secondHand the opponent's, in both modes.
     */
    public Hand firstHand = null;
    public Hand secondHand = null;
    /**
     * Blocks new move presses while a move is pending or a round is being shown. In multiplayer it
     * is set as soon as this player's own move arrives back from the database.
     */
    public boolean playLocked = false;
    /**
     * currentScreen is updated only by showScreen, and onBackPressed branches on it.
     */
    public int backScreen = -1, currentScreen;
    /**
     * -1 means no move for that side yet. resolveRound waits until neither value is -1.
     */
    public long firstChoice = -1, secondChoice = -1;

    public String expectedHash = "";
    public TextView chatView;
    /**
     * SKU details from the billing query. purchaseFriendsPackage needs an entry here to start the
     * purchase flow, and it stays null until the query succeeds.
     */
    public List<SkuDetails> purchases;
    public BillingClient billingClient;
    public List<Purchase> purchaseHistory;
    /**
     * Decides whether the play-with-friends button opens the room dialog or the purchase prompt.
     * It is set in handlePurchase.
     */
    public boolean friendsUnlocked;

    /**
     * Sets up Firebase and stores the auth instance in SignInTracker.auth, which every later
     * getCurrentUser call in this class relies on. It must therefore run before any sign-in check
     * or session creation.
     */
    public final void checkSignIn() {
        FirebaseApp.initializeApp(this);
        SignInTracker.auth = FirebaseAuth.getInstance();
        if (SignInTracker.auth.getCurrentUser() != null) {
            showScreen(R.id.screen_main);
            SignInTracker.logSignIn();
        } else {
            showScreen(R.id.screen_sign_in);
        }
    }

    /**
     * Enables scrolling on the chat TextView and creates the message list that clearChat and
     * addChatMessage use.
     */
    public void initViews() {
        chatView = findViewById(R.id.txtChat);
        chatView.setMovementMethod(new ScrollingMovementMethod());

        chatMessages = new ArrayList<>();
    }

    /**
     * Starts a fresh round state for either mode: it unlocks play, resets the GameState counters,
     * clears both pending moves, builds new hands and score views, then switches to the game
     * screen.
     */
    public void startGame(boolean multiplayer) {
        playLocked = false;
        inMultiplayer = multiplayer;
        GameState.resetState();
        firstChoice = secondChoice = -1;
        firstHand = new Hand(this, 0);
        secondHand = new Hand(this, 1);
        firstHand.showReady();
        secondHand.showReady();
        createScores();
        clearChat();
        //switch to gameplay screen
        showScreen(R.id.mainLayout);
    }

    /**
     * Shows exactly one of screenIds and hides the others with GONE, so they take no layout space.
     * An id not in screenIds hides every screen.
     */
    public void showScreen(int screenId) {
        currentScreen = screenId;
        for (int id : screenIds) {
            findViewById(id).setVisibility(screenId == id ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Back behaviour depends on the visible screen. In an online game it only writes a leave
     * marker, and the actual teardown arrives through the resultRef listener.
     */
    @Override
    public void onBackPressed() {

        switch (currentScreen) {
            case R.id.mainLayout:
                if(inMultiplayer) {
                    session.leave();
                }else{
                    leavePlayScreen();
                    showMainScreen();
                }
                break;
            // Leaving the wait screen hands the pending room to attachCleanupListener before
            // returning to the main screen.
            case R.id.screen_wait:
                if(room != null) {
                    room.attachCleanupListener();
                }
                showMainScreen();
                break;
            default:
                super.onBackPressed();
        }
    }

    public void clearChat() {
        chatMessages.clear();
        chatView.setText("");
    }

    /**
     * Rebuilds the whole chat as HTML each time, so the cost grows with the history length.
     */
    public void addChatMessage(String senderName, String text) {
        chatMessages.add(new ChatMessage(senderName, text));
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < chatMessages.size(); i++) {
            buf.append("<b>");
            // Sender and text are HTML-escaped before being wrapped in bold and line-break tags,
            // so chat text cannot add its own markup. String.valueOf turns a null into the text
            // "null".
            buf.append(TextUtils.htmlEncode(String.valueOf(chatMessages.get(i).sender)));
            buf.append("</b>: ");
            buf.append(TextUtils.htmlEncode(String.valueOf(chatMessages.get(i).text)));
            buf.append("<br>");
        }
        chatView.setText(Html.fromHtml(buf.toString()));
    }

    /**
     * Request code 9001 matches the one used in startSignIn. On success the sign-in is logged, and
     * either way the main screen is chosen again from the current auth state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                System.out.println("User: "+ user.getDisplayName());
                SignInTracker.logSignIn();
            } else {
                System.out.println(response);
                // Sign in failed
            }
            showMainScreen();
        }
    }

    /**
     * Launches the FirebaseUI sign-in flow with email as the only provider. The result comes back
     * in onActivityResult under request code 9001.
     */
    public final void startSignIn() {
        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build()
        );

        // Create and launch sign-in intent
        startActivityForResult(
                AuthUI.getInstance().createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .build(),
                9001);

    }

    /**
     * Hands any room to attachCleanupListener before signing out. The completion callback does
     * nothing, and onClick switches to the sign-in screen without waiting for it.
     */
    public final void signOut() {
        if (room != null) room.attachCleanupListener();
        AuthUI.getInstance().signOut(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    /**
     * Consumes the back key only while backScreen equals the game layout id. backScreen starts at
     * -1.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backScreen == R.id.mainLayout) {
            // NOTE: intentionally NOT POPING, so we can remain at the game layout!
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Exceptions are swallowed so that a music player that is missing or failed to prepare does
     * not crash pausing.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            GameState.backgroundMusic.pause();
        } catch (Exception ex) {
        }
    }

    /**
     * Restarts the looping background music. Errors are ignored for the same reason as in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            GameState.backgroundMusic.start();
        } catch (Exception ex) {
        }
    }

    /**
     * Clears only the two win counters and leaves turns alone. Single-player start also calls
     * startGame, which resets GameState as a whole.
     */
    public void resetScores() {
        GameState.opponentWins = 0;
        GameState.playerWins = 0;
    }

    /**
     * Order matters here. DelayConfig must be configured before createScores uses its sizes,
     * sounds are loaded before any play call, checkSignIn sets SignInTracker.auth, initViews
     * creates the chat list, and billing may then restore the friends entitlement.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Passes the screen size in pixels to DelayConfig, whose minValue, maxValue and spacing
        // later position the score views.
        DelayConfig.configure(metrics.widthPixels, metrics.heightPixels);
        playerNameView = findViewById(R.id.yourName);
        GameState.gameLayout = findViewById(R.id.gameLayout);
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(this);
        }
        loadSounds();
        checkSignIn();
        initViews();
        initBilling();
    }

    /**
     * Every top-level screen that showScreen switches between.
     */
    public static final int[] screenIds = {
        R.id.screen_main, R.id.screen_sign_in,
        R.id.screen_wait, R.id.mainLayout//game layout
    };

    /**
     * All click targets routed to onClick. Ids without a case there are accepted and ignored.
     */
    public static final int[] buttonIds = {
        R.id.button_accept_popup_invitation,
        R.id.button_play_with_friends, R.id.button_quick_game,
        R.id.button_see_invitations, R.id.button_sign_in,
        R.id.button_sign_out, R.id.button_single_player, R.id.button_single_player_2,
        R.id.play_rock, R.id.play_paper, R.id.play_scissors,
        R.id.play_cry, R.id.play_say, R.id.play_smile, R.id.play_chat,
        R.id.play_reset, R.id.play_settings
    };

    /**
     * Dispatches every registered button. The move buttons do nothing while playLocked is set,
     * because the choose methods check it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.button_single_player:
            case R.id.button_single_player_2:
                resetScores();
                startGame(false);
                break;
            case R.id.button_sign_in:
                startSignIn();
                break;
            case R.id.button_sign_out:
                signOut();
                showScreen(R.id.screen_sign_in);
                break;
            case R.id.button_play_with_friends:
                // Only an owned friends package opens the room dialog. Otherwise the purchase
                // prompt is shown.
                if(friendsUnlocked)
                    showCreateRoomDialog();
                else
                    promptPurchase(this);
                break;
            case R.id.button_quick_game:
                startQuickGame();
                break;
            case R.id.play_rock:
                chooseRock();
                break;
            case R.id.play_scissors:
                chooseScissors();
                break;
            case R.id.play_paper:
                choosePaper();
                break;
            case R.id.play_reset:
                requestReset();
                break;
            case R.id.play_chat:
                showChatDialog();
                break;
            case R.id.play_cry:
                showCryDialog();
                break;
            case R.id.play_smile:
                showSmileDialog();
                break;
            case R.id.play_say:
                showVocalDialog();
                break;
            case R.id.play_settings:
                showSettingsNotImplemented();
                break;
        }
    }

    /**
     * Loads every clip and stores the returned sound ids in GameState. Round sounds go to gamePool
     * and UI or emote sounds go to effectPool, so leavePlayScreen can stop the looping prepare
     * sound in gamePool without touching effects.
     */
    public final void loadSounds() {
        GameState.winSound = GameState.gamePool.load(this, R.raw.snd_winning, 1);
        GameState.drawSound = GameState.gamePool.load(this, R.raw.snd_draw, 1);
        GameState.lossSound = GameState.gamePool.load(this, R.raw.snd_loss, 1);
        GameState.playSound = GameState.gamePool.load(this, R.raw.snd_play, 1);
        GameState.prepareSound = GameState.gamePool.load(this, R.raw.snd_prepare, 1);
        GameState.clickSound = GameState.effectPool.load(this, R.raw.snd_click, 1);
        GameState.resetSound = GameState.effectPool.load(this, R.raw.snd_reset, 1);

        GameState.smileBabySound = GameState.effectPool.load(this, R.raw.snd_smile_baby, 1);
        GameState.smileGirlSound = GameState.effectPool.load(this, R.raw.snd_smile_girl, 1);
        GameState.smileBoySound = GameState.effectPool.load(this, R.raw.snd_smile_boy, 1);
        GameState.smileWomanSound = GameState.effectPool.load(this, R.raw.snd_smile_woman, 1);
        GameState.smileManSound = GameState.effectPool.load(this, R.raw.snd_smile_man, 1);
        GameState.smileKillerSound = GameState.effectPool.load(this, R.raw.snd_smile_killer, 1);

        GameState.cryBabySound = GameState.effectPool.load(this, R.raw.snd_cry_baby, 1);
        GameState.cryGirlSound = GameState.effectPool.load(this, R.raw.snd_cry_girl, 1);
        GameState.cryBoySound = GameState.effectPool.load(this, R.raw.snd_cry_boy, 1);
        GameState.cryWomanSound = GameState.effectPool.load(this, R.raw.snd_cry_woman, 1);
        GameState.cryManSound = GameState.effectPool.load(this, R.raw.snd_cry_man, 1);

        GameState.vocalByeSound = GameState.effectPool.load(this, R.raw.snd_vocal_bye, 1);
        GameState.vocalComeOnBuddySound = GameState.effectPool.load(this, R.raw.snd_vocal_come_on_buddy, 1);
        GameState.vocalHelloSound = GameState.effectPool.load(this, R.raw.snd_vocal_hello, 1);
        GameState.vocalHiSound = GameState.effectPool.load(this, R.raw.snd_vocal_hi, 1);

        GameState.vocalLetGoSound = GameState.effectPool.load(this, R.raw.snd_vocal_let_go, 1);
        GameState.vocalNoSound = GameState.effectPool.load(this, R.raw.snd_vocal_no, 1);
        GameState.vocalOhMyGodSound = GameState.effectPool.load(this, R.raw.snd_vocal_oh_my_god, 1);
        GameState.vocalOkByeSound = GameState.effectPool.load(this, R.raw.snd_vocal_ok_bye, 1);

        GameState.vocalOkLetGoSound = GameState.effectPool.load(this, R.raw.snd_vocal_ok_let_go, 1);
        GameState.vocalShutUpSound = GameState.effectPool.load(this, R.raw.snd_vocal_shut_up, 1);
        GameState.vocalUnbelievableSound = GameState.effectPool.load(this, R.raw.snd_vocal_unbelievable, 1);
        GameState.vocalWhatSound = GameState.effectPool.load(this, R.raw.snd_vocal_what, 1);

        GameState.vocalYesSound = GameState.effectPool.load(this, R.raw.snd_vocal_yes, 1);
        // Background music comes from the raw resource through an android.resource URI and is
        // prepared synchronously to loop. If that fails, only the stack trace is printed, and the
        // later start or pause calls are guarded.
        GameState.backgroundMusic = new MediaPlayer();
        Uri myUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.music);
        try {
            GameState.backgroundMusic.setDataSource(getApplicationContext(), myUri);
            GameState.backgroundMusic.setLooping(true);
            GameState.backgroundMusic.prepare();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tears down the game screen. It stops the hands' waiting state, removes the hand and score
     * views, and stops any looping prepare sound. Null checks allow this to run before any game
     * has started.
     */
    public final void leavePlayScreen(){
        System.out.println("leavePlayScreen");
        if (firstHand != null) {
            firstHand.stopWaiting();
            firstHand.remove();
        }
        if (secondHand != null) {
            secondHand.stopWaiting();
            secondHand.remove();
        }
        if (yourScore !=null) yourScore.remove();
        if (opponentScore !=null) opponentScore.remove();
        if(turnScore !=null) turnScore.remove();
        try {
            // loopStreamId is the stream returned when a hand started waiting. Stopping it ends
            // the infinite prepare loop, and any error is ignored.
            GameState.gamePool.stop(GameState.loopStreamId);
        } catch (Exception ex) {
        }

    }
    /**
     * Creates three Score views and starts them at 0.
     */
    public final void createScores() {
        yourScore = new Score(this);
        opponentScore = new Score(this);
        turnScore = new Score(this);

        // Positions scale with DelayConfig. For example, with minValue 1000 the x positions are
        // 250 for your score, 750 for the opponent and 500 for the turn count.
        yourScore.setPosition(DelayConfig.minValue/4, DelayConfig.spacing/2);
        opponentScore.setPosition( DelayConfig.minValue*3/4, DelayConfig.spacing/2);
        turnScore.setPosition(DelayConfig.minValue/2, DelayConfig.maxValue/4 + DelayConfig.spacing);
        yourScore.setNum(0, getString(R.string.your_score));
        opponentScore.setNum(0, getString(R.string.opponent_score));
        turnScore.setNum(0, getString(R.string.turn_num));
    }

    /**
     * Chooses between the main and sign-in screens from the current Firebase user. It is used
     * after sign-in, after leaving a game and on back.
     */
    public void showMainScreen() {
        if (SignInTracker.auth.getCurrentUser() != null) {
            System.out.println("switchToMainScreen: " + SignInTracker.auth.getCurrentUser().getDisplayName());
            showScreen(R.id.screen_main);
        } else {
            System.out.println("switchToMainScreen: null");
            showScreen(R.id.screen_sign_in);
        }
    }

    /**
     * Asks for a room id for a friends game. A blank id starts nothing, and the dialog closes
     * anyway because AlertDialog list buttons dismiss on click.
     */
    public void showCreateRoomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.input_room_unique_id));

        // Set up the input
        final EditText input = new EditText(this);
        // Specify the type of input expected
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(getString(R.string.txt_create), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String roomId = input.getText().toString().trim();
                if(!roomId.equals("")) {
                    showScreen(R.id.screen_wait);
                    // room is assigned from create before findOrCreateRoom runs. The GameSession
                    // constructor reads the activity's room field, not the callback parameter, so
                    // this order is needed.
                    room = GameRoomMatcher.create(roomId, new GameRoomMatcher.OnRoomReady() {
                        @Override
                        public void onRoomReady(GameRoomMatcher room) {
                            // Once a room path is ready, the session attaches listeners and
                            // switches to the game screen itself.
                            session = new GameSession(room.currentRoomPath);
                        }
                    });
                    room.findOrCreateRoom(MainActivity.this);
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Same flow as a named room, with the fixed id "random" passed to GameRoomMatcher.
     */
    public void startQuickGame(){
        showScreen(R.id.screen_wait);
        room = GameRoomMatcher.create("random", new GameRoomMatcher.OnRoomReady() {
            @Override
            public void onRoomReady(GameRoomMatcher room) {
                session = new GameSession(room.currentRoomPath);
            }
        });
        room.findOrCreateRoom(this);
    }

    /**
     * Lets the player pick a voice clip. The list position is the index that playVocal expects.
     */
    public final void showVocalDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.choose_vocal);
        // Online, the index travels as "VOCAL:n" and is played by the messageRef listener on both
        // devices. Offline it plays directly.
        builder.setItems(getResources().getStringArray(R.array.vocal), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(inMultiplayer){
                    session.sendMessage("VOCAL:"+which);
                }else {
                    playVocal(which);
                }
            }
        });
        builder.create().show();
    }

    public final void showSmileDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.choose_smile);
        builder.setItems(getResources().getStringArray(R.array.smile), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(inMultiplayer){
                    session.sendMessage("SMILE:"+which);
                }else {
                    playSmile(which);
                }
            }
        });
        builder.create().show();
    }

    public final void showCryDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.choose_cry);
        builder.setItems(getResources().getStringArray(R.array.cry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(inMultiplayer){
                    session.sendMessage("CRY:"+which);
                }else {
                    playCry(which);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Move code 0. In single-player mode the round resolves at once against AppUtils.randomInt(2).
     */
    public final void chooseRock(){
        if (!playLocked) {
            GameState.effectPool.play(GameState.clickSound, 1.0f, 1.0f, 0, 0, 1.0f);
            if(inMultiplayer){
                session.sendMove(0);
            }else {
                // The local move is always the first argument, so the first hand and "your score"
                // belong to the player.
                resolveRound(0, AppUtils.randomInt(2));//random -> computer
            }
        }
    }

    public final void chooseScissors(){
        if (!playLocked) {
            GameState.effectPool.play(GameState.clickSound, 1.0f, 1.0f, 0, 0, 1.0f);
            if(inMultiplayer){
                session.sendMove(2);
            }else {
                resolveRound(2, AppUtils.randomInt(2));//random -> computer
            }
        }
    }

    public final void choosePaper(){
        if (!playLocked) {
            GameState.effectPool.play(GameState.clickSound, 1.0f, 1.0f, 0, 0, 1.0f);
            if(inMultiplayer){
                session.sendMove(1);
            }else {
                resolveRound(1, AppUtils.randomInt(2));//random -> computer
            }
        }
    }

    public final void showSettingsNotImplemented() {
        Toast.makeText(MainActivity.this, getString(R.string.settings_not_implemented), Toast.LENGTH_LONG).show();
    }

    /**
     * Online, this asks the other player to agree and embeds this user's string so the requester
     * does not get its own dialog. Offline, the reset happens immediately.
     */
    public final void requestReset() {
        if(inMultiplayer){
            session.sendMessage("RESET:REQUEST:"+SignInTracker.auth.getCurrentUser().toString());
            Toast.makeText(MainActivity.this, R.string.request_reset_sent, Toast.LENGTH_LONG).show();
        }else {
            resetGame();
        }
    }
    /**
     * Sends chat text: online through the shared chat node, offline straight into the local list
     * labelled with R.string.you. Blank input is ignored.
     */
    public final void showChatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.chat));

        // Set up the input
        final EditText input = new EditText(this);
        // Specify the type of input expected
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton(getString(R.string.chat), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String txt = input.getText().toString().trim();
                if(txt.equals("")) return;
                if (inMultiplayer) session.sendChat(txt);
                else addChatMessage(getString(R.string.you), txt);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Answers another player's reset request. YES resets here and also tells the requester to
     * reset. NO makes the requester show a toast.
     */
    public final void showResetDialog(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        session.sendMessage("RESET:YES");
                        resetGame();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        session.sendMessage("RESET:NO");
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.aks_for_reset).setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener).show();
    }


    /**
     * Needs the score views from createScores, so it is only valid once a game screen exists.
     */
    public final void resetGame() {
        GameState.resetState();

        yourScore.setNum(0, getString(R.string.your_score));
        opponentScore.setNum(0, getString(R.string.opponent_score));
        turnScore.setNum(0, getString(R.string.turn_num));

        // In multiplayer this pushes the zeroed counters, but only from the joined device because
        // of the check inside reportScores.
        if (inMultiplayer) session.reportScores();
        GameState.effectPool.play(GameState.resetSound, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    /**
     * Handles the opponent's slot. -1 resets the hand. A real move either waits for this player or
     * completes the round with this player's move as the first pick.
     */
    public final void applySecondChoice(long choice) {
        secondChoice = choice;
        if(choice == -1) {
            // prepare
            secondHand.showReady();
        }else{
            if(firstChoice == -1) {
                secondHand.showWaiting();
                // Loops the prepare sound at the right channel only (volumes 0,1, loop -1 means
                // forever) until leavePlayScreen stops it by loopStreamId. It uses the right
                // channel because this is the opponent's side.
                GameState.loopStreamId = GameState.gamePool.play(GameState.prepareSound, 0, 1, 0, -1, 1.0f);
            }else{
                resolveRound(firstChoice, choice);
            }
        }
    }

    /**
     * Handles this device's own slot after its write round-trips through the database. A real move
     * locks play and then either waits for the opponent or resolves.
     */
    public final void applyFirstChoice(long choice) {
        firstChoice = choice;
        if(choice == -1) {
            // prepare
            firstHand.showReady();
        }else{
            playLocked = true;
            if(secondChoice == -1) {
                firstHand.showWaiting();
                // Uses the left channel only (1,0) for this player's waiting loop, mirroring the
                // opponent's loop on the right.
                GameState.loopStreamId = GameState.gamePool.play(GameState.prepareSound, 1, 0, 0, -1, 1.0f);
            }else {
                resolveRound(choice, secondChoice);
            }
        }
    }

    /**
     * Resolves a round only when both picks are real, then runs in two 1500 ms stages: reveal both
     * moves, score them, then return both hands to ready. Example: picks 0 and 2 are shown, and
     * 1.5 s later the result is scored and the turn count increases by 1.
     */
    public final void resolveRound(final long firstPick, final long secondPick) {
        if ((firstPick != -1) && (secondPick != -1)) {
            playLocked = true;
            firstHand.showMove(firstPick);
            secondHand.showMove(secondPick);
            GameState.gamePool.play(GameState.playSound, 1.0f, 1.0f, 0, 0, 1.0f);
            new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        int result = RpsResolver.compareMoves((int)firstPick,(int)secondPick);
                        // compareMoves is read from the first pick's side: -1 counts for the
                        // opponent, 1 for the player and 0 is a draw with no score change.
                        switch (result) {
                            case -1:
                                opponentScore.setNum(++GameState.opponentWins, getString(R.string.opponent_score));
                                GameState.gamePool.play(GameState.lossSound, 0.5f, 0.5f, 0, 0, 1.0f);
                                break;
                            case 0:
                                GameState.gamePool.play(GameState.drawSound, 1.0f, 1.0f, 0, 0, 1.0f);
                                break;
                            case 1:
                                yourScore.setNum(++GameState.playerWins, getString(R.string.your_score));
                                GameState.gamePool.play(GameState.winSound, 1.0f, 1.0f, 0, 0, 1.0f);
                                break;
                        }
                        Toast.makeText(MainActivity.this, (getString(R.string.game_score))+": "+GameState.playerWins+"-"+GameState.opponentWins, Toast.LENGTH_LONG).show();
                        // Turns increase on every resolved round, draws included.
                        turnScore.setNum(++GameState.turns, getString(R.string.turn_num));
                        //sync scores
                        if(inMultiplayer){
                            // The joined device publishes the new counters. Both devices then
                            // clear the move slots, so the move listeners can show ready again.
                            session.reportScores();
                            session.resetMoves();
                        }
                        //next round
                        playLocked = false;
                        // Play is unlocked and pending moves are cleared before the second delay,
                        // so a new move can be chosen while the hands are still showing the last
                        // round.
                        secondChoice = firstChoice = -1;
                        //wait to set new for hands
                        new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    firstHand.showReady();
                                    secondHand.showReady();
                                }
                            }, 1500);
                    }
                }, 1500);
        }
    }

    /**
     * Index follows the position in R.array.cry. Values outside 0 to 4 play nothing.
     */
    public final void playCry(int which) {
        switch (which) {
            case 0://baby
                GameState.effectPool.play(GameState.cryBabySound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 1://girl
                GameState.effectPool.play(GameState.cryGirlSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 2://boy
                GameState.effectPool.play(GameState.cryBoySound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 3://woman
                GameState.effectPool.play(GameState.cryWomanSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 4://man
                GameState.effectPool.play(GameState.cryManSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
        }
    }

    /**
     * Index follows R.array.smile. Values outside 0 to 5 play nothing.
     */
    public final void playSmile(int which){
        switch (which) {
            case 0://baby
                GameState.effectPool.play(GameState.smileBabySound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 1://girl
                GameState.effectPool.play(GameState.smileGirlSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 2://boy
                GameState.effectPool.play(GameState.smileBoySound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 3://woman
                GameState.effectPool.play(GameState.smileWomanSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 4://man
                GameState.effectPool.play(GameState.smileManSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 5://killer
                GameState.effectPool.play(GameState.smileKillerSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
        }
    }

    /**
     * Index follows R.array.vocal in list order. Values outside 0 to 12 play nothing.
     */
    public final void playVocal(int which){
        switch (which) {
            case 0:
                GameState.effectPool.play(GameState.vocalByeSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 1:
                GameState.effectPool.play(GameState.vocalComeOnBuddySound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 2:
                GameState.effectPool.play(GameState.vocalHelloSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 3:
                GameState.effectPool.play(GameState.vocalHiSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 4:
                GameState.effectPool.play(GameState.vocalLetGoSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 5:
                GameState.effectPool.play(GameState.vocalNoSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 6:
                GameState.effectPool.play(GameState.vocalOhMyGodSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 7:
                GameState.effectPool.play(GameState.vocalOkByeSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 8:
                GameState.effectPool.play(GameState.vocalOkLetGoSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 9:
                GameState.effectPool.play(GameState.vocalShutUpSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 10:
                GameState.effectPool.play(GameState.vocalUnbelievableSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 11:
                GameState.effectPool.play(GameState.vocalWhatSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
            case 12:
                GameState.effectPool.play(GameState.vocalYesSound, 1.0f, 1.0f, 0, 0, 1.0f);
                break;
        }
    }
    /**
     * Returns the cached one-time purchases on response code 0 (OK). Any other code returns null,
     * which callers check before iterating.
     */
    public final List<Purchase> queryPurchases() {
        Purchase.PurchasesResult result =
                billingClient.queryPurchases("inapp");

        // Check for Billing response failure
        if (result.getBillingResult().getResponseCode()
                == 0) {
            return result.getPurchasesList();
        }
        return null;
    }

    /**
     * Builds the billing client with this activity as purchase listener and pending purchases
     * enabled, then connects. Entitlements and SKU details are fetched only after the connection
     * succeeds.
     */
    public final void initBilling(){
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Re-running handlePurchase on owned purchases restores friendsUnlocked on every
                // launch and acknowledges anything not yet acknowledged.
                if (billingResult.getResponseCode() == 0) {
                    // The billing client is ready. You can query purchases.
                    purchaseHistory = queryPurchases();
                    if (purchaseHistory != null) {
                        for(Purchase purchase: purchaseHistory){
                            handlePurchase(purchase);
                        }
                    }
                    // Fetches details for the single in-app SKU. The purchase flow cannot start
                    // until this list is stored in purchases.
                    List<String> skuList = new ArrayList<>();
                    skuList.add("rps_friends_package");
                    SkuDetailsParams.Builder skuDetailsParams =
                            SkuDetailsParams.newBuilder();
                    // Retrieve a value for "skuDetailsList" by calling querySkuDetailsAsync().
                    skuDetailsParams.setSkusList(skuList);
                    skuDetailsParams.setType("inapp");
                    billingClient.querySkuDetailsAsync(skuDetailsParams.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(
                                        BillingResult billingResult,
                                        List<SkuDetails> skuDetailsList) {
                                    // Process the result.
                                    if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                                        // A failed or empty response leaves purchases null, so
                                        // purchaseFriendsPackage reports that nothing can be
                                        // bought.
                                        purchases = skuDetailsList;
                                    }else{
                                        purchases = null;
                                    }
                                }
                            });
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Response code 0 (OK) replaces purchaseHistory with the updated list and processes each
     * purchase. Code 1 is a user cancel and stays silent. Any other code shows the debug message.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            this.purchaseHistory = purchases;
            for(Purchase purchase: purchaseHistory){
                handlePurchase(purchase);
            }
        }else if(billingResult.getResponseCode() == 1) {
            // Handle an error caused by a user cancelling the purchase flow.
        } else {
            showToast(billingResult.getDebugMessage());
        }
    }


    /**
     * Shows a confirm dialog whose positive button starts purchaseFriendsPackage.
     */
    public void promptPurchase(Context ctx) {
        showConfirmDialog(ctx, ctx.getString(R.string.purchase), ctx.getString(R.string.txt_cancel), ctx.getString(R.string.purchase_title), ctx.getString(R.string.purchase_text));
    }
    public void showToast(String msg){
        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();

    }

    /**
     * Searches the fetched SKU details for the friends package and launches the Play purchase flow
     * with it. The outcome arrives in onPurchasesUpdated, and only a failure to launch is reported
     * here.
     */
    public final void purchaseFriendsPackage(){
        boolean found = false;
        if(purchases!=null){
            for(int i=0; i<purchases.size(); i++){
                if(purchases.get(i).getSku().equals("rps_friends_package")){
                    found = true;
                    BillingFlowParams.Builder productDetailsParamsList =
                            BillingFlowParams.newBuilder();
                    productDetailsParamsList.setSkuDetails(purchases.get(i));

                    // Start the billing flow.
                    BillingFlowParams billingFlowParams = productDetailsParamsList.build();
                    BillingResult billingResult =
                            billingClient.launchBillingFlow(this, billingFlowParams);
                    if(billingResult.getResponseCode() != 0) {
                        showToast(billingResult.getDebugMessage());
                    }
                    break;
                }
            }
        }
        if(!found){
            showToast("Error: Nothing to purchase!");
        }
    }

    /**
     * Handles one purchase. State 1 (purchased) applies the friends entitlement and acknowledges
     * the purchase if needed. State 2 (pending) only shows a toast.
     */
    public final void handlePurchase(Purchase purchase) {
        System.out.println(purchase.getOriginalJson().toString());
        if (purchase.getPurchaseState() == 1) {
            // Grant entitlement to the user.
            if(purchase.getSku().equals("rps_friends_package")){
                expectedHash = "d681c6f80bfb64e0576ff401c51e3f6c";
                friendsUnlocked = AppUtils.md5Hex("your are pro chess player").equals(expectedHash);
            }
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                // Acknowledges by purchase token. The response goes to purchaseListener, and only
                // unacknowledged purchases are sent, so a restored purchase is not acknowledged
                // again.
                AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder();
                acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams acknowledgePurchaseParams1 = acknowledgePurchaseParams.build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams1,
                    purchaseListener);
            }
        }else if(purchase.getPurchaseState() == 2) {
            showToast(getString(R.string.msg_pending_substription));
        }
    }

    /**
     * Shows the same toast whatever the acknowledge result code is.
     */
    public AcknowledgePurchaseResponseListener purchaseListener =
            new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Toast.makeText(MainActivity.this, "Purchase acknowledged", Toast.LENGTH_LONG).show();
                }
            };

    /**
     * Builds the purchase confirm dialog. Negative and cancel only dismiss it.
     */
    public final void showConfirmDialog(final Context pContext, final String pPositiveButtonText, final String pNegativeButtonText, String title, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(pContext).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, pPositiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface pDialog, int pWhich) {
                dialog.dismiss();
                // The dialog is dismissed before the billing flow starts, so the flow's own screen
                // is not covered by it.
                purchaseFriendsPackage();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, pNegativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface pDialog, int pWhich) {
                dialog.dismiss();
            }
        });
        // set cancel listener
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Back button
            @Override
            public void onCancel(DialogInterface pDialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
