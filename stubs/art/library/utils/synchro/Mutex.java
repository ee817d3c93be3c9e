// Stand-in for the maker's art.library, which no registry serves.
package art.library.utils.synchro;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Mutex
{
   private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

   public void lockWrite()
   {
      this.lock.writeLock().lock();
   }

   public void releaseWrite()
   {
      this.lock.writeLock().unlock();
   }
}
