package pro.elridor.telegramestan;

/**
 * One special channel card: its title, its username (the joinchat value) and its image address.
 */
public class ItemData {

    private String title;
    private String username;
    private String imageUrl;

    public ItemData(String title, String username, String imageUrl) {
        this.title = title;
        this.username = username;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUsername() {
        return this.username;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }
}
