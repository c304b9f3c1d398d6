package app.alarm;

/**
 * One listener message; audioUrl is "" for a text message.
 */
public class MessageItem {
    public String senderName;
    public String message;
    public String date;
    /**
     * MainActivity fills these from REC_NOME, REC_DESCRICAO, REC_DATA and REC_AUDIO, in that
     * order.
     */
    public String audioUrl;

    public MessageItem(String senderName, String message, String date, String audioUrl) {
        this.senderName = senderName;
        this.message = message;
        this.date = date;
        this.audioUrl = audioUrl;
    }
}
