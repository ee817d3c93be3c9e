// Stand-in for the maker's art.library, which no registry serves.
package art.library.model.transactions.traces;

/**
 * One action done on the server: when, of which type, by whom and with what result. Fields left
 * null are unknown.
 */
public class Trace
{
   public long   timestamp      = 0;
   public int    type           = 0;
   public String sourceComputer = null;
   public String username       = null;
   public String profile        = null;
   public String service        = null;
   public String action         = null;
   public String resource       = null;
   public String result         = null;
   public String stack          = null;
}
