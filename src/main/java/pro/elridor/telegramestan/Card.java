package pro.elridor.telegramestan;

/**
 * One special group card: its title, its invite link (the joinchat value) and its image address.
 */
public class Card {

    private String title;
    private String inviteLink;
    private String imageUrl;

    public Card(String title, String inviteLink, String imageUrl) {
        this.title = title;
        this.inviteLink = inviteLink;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getInviteLink() {
        return this.inviteLink;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }
}
