// Stand-in for the Satellite monitoring SDK's record, which is not available here:
// one activity event as a sorted map of field to value.
package satellite.yy.com.do_;

import java.util.TreeMap;

public class for_ {
    private final TreeMap<String, String> fields;

    public for_(TreeMap<String, String> fields) {
        this.fields = fields;
    }

    public TreeMap<String, String> aiU() {
        return fields;
    }

    @Override
    public String toString() {
        return "SatelliteRecord" + fields;
    }
}
