// Stand-in for the maker's art.library, which no registry serves.
package art.library.model.transactions.traces;

/**
 * A timed message of a given type.
 */
public class Note
{
   public long   timestamp = 0;
   public int    type      = 0;
   public String message   = null;
}
