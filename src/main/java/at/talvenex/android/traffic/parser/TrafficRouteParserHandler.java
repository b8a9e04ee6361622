/*
 * Callback set that receives route data as strings: status, printable text, start and end
 * addresses, overview points and levels, and detailed polyline text and levels, plus a no-argument
 * new_detailed_polyline signal.
 */
package at.talvenex.android.traffic.parser;

public interface TrafficRouteParserHandler {
    public void print(String text);
    public void status(String status);
    public void start_address(String text);
    public void end_address(String text);
    public void overview_points(String text);
    public void new_detailed_polyline();
    public void overview_points_levels(String text);
    public void add_detailed_polyline(String text);
    public void add_detailed_polyline_levels(String text);
}
