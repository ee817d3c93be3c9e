// Stand-in for the maker's art.library, which no registry serves.
package art.library.utils.resources;

import java.net.URL;

public class Resources
{
   /**
    * The resource's URL on the classpath, or null where there is none.
    */
   public static URL getResourceURL(String name)
   {
      return Resources.class.getClassLoader().getResource(name);
   }
}
