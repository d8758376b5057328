// Stand-in for androidx.room.EmptyResultSetException from room-rxjava2 2.2.x, which no registry here serves.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
