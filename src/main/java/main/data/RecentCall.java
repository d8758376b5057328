package main.data;

/**
 * One row of recent_calls. The no-argument form stands for "no call yet": id -1, empty duration.
 */
public class RecentCall {
    private long id = -1;
    private String cli;
    private String duration = "";

    public RecentCall() {
    }

    public RecentCall(long id, String cli, String duration) {
        this.id = id;
        this.cli = cli;
        this.duration = duration == null ? "" : duration;
    }

    public long getId() {
        return id;
    }

    public String getCli() {
        return cli;
    }

    /**
     * The data column: whole seconds for calls, an amount text for top-up and credit rows.
     */
    public String getDuration() {
        return duration;
    }
}
