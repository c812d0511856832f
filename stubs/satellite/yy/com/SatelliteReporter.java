// Stand-in for the Satellite monitoring SDK's reporter, which is not available here:
// receives each record Satellite builds.
package satellite.yy.com;

public interface SatelliteReporter {
    void report(SatelliteRecord record);
}
