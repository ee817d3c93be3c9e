package art.servers;

import java.util.Locale;

/**
 * The program's settings. The locale starts as the machine's; the program that holds the panels
 * can set another.
 */
public class Configuration
{
   public Locale locale = Locale.getDefault();

   public Locale getLocale()
   {
      return this.locale;
   }
}
