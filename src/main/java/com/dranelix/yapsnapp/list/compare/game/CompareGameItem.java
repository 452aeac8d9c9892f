/*
 * Pairs the user's and a friend's record of one game for a comparison list; image, title and
 * source come from the user's game when present, otherwise from the friend's.
 */
package com.dranelix.yapsnapp.list.compare.game;

import com.dranelix.yapsnapp.dao.gen.Game;

public class CompareGameItem {
    private Game myGame;
    private Game friendGame;

    public CompareGameItem(Game myGame, Game friendGame) {
        this.myGame = myGame;
        this.friendGame = friendGame;
    }

    /**
     * Needs at least one game non-null; when myGame is null the friend's game supplies the value.
     */
    public String getImage() {
        return myGame != null ? myGame.getImage() : friendGame.getImage();
    }

    public String getTitle() {
        return myGame != null ? myGame.getTitle() : friendGame.getTitle();
    }

    public String getSource() {
        return myGame != null ? myGame.getSource() : friendGame.getSource();
    }

    /**
     * True only when both players have the game.
     */
    public boolean hasBothGames() {
        return myGame != null && friendGame != null;
    }

    public Game getMyGame() {
        return myGame;
    }

    public void setMyGame(Game myGame) {
        this.myGame = myGame;
    }

    public Game getFriendGame() {
        return friendGame;
    }

    public void setFriendGame(Game friendGame) {
        this.friendGame = friendGame;
    }
}
