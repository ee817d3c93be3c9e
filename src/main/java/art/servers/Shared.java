package art.servers;

/**
 * What every part of the program shares: its name, its messages and its configuration.
 */
public class Shared
{
   public static Configuration configuration = new Configuration();

   /**
    * The application's resources are under data/ and this name.
    */
   public static String getApplicationName()
   {
      return "server";
   }

   /**
    * No translations exist, so each message is shown as it is given.
    */
   public static String getMessage(String message)
   {
      return message;
   }
}
