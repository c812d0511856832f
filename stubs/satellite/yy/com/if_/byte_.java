// Stand-in for the Satellite monitoring SDK's reporter, which is not available here:
// receives each record Satellite builds.
package satellite.yy.com.if_;

import satellite.yy.com.do_.for_;

public interface byte_ {
    void do__4(for_ record);
}
