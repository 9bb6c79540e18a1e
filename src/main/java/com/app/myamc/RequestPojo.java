/*
 * Holds one request's id, name, date and time as plain strings. Each field is set and read only
 * through its own setter and getter, with no checks, so any field stays null until it is set.
 */
package com.app.myamc;

// One repair or selling request of RequestList, RequestListDist and SellList.
public class RequestPojo {

    private String id;
    private String name;
    private String date;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
