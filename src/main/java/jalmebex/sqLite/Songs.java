/*
 * Holds one song record as five strings, filled through a constructor or the setters, with no
 * checks or conversion on any value.
 */
package jalmebex.sqLite;

//--------------------------------Getter n Setter-------------------------------
public class Songs {
    /**
     * Stays null after the empty or four-argument constructor until setID is called.
     */
    String _id;
    String _rawname;
    String _category;
    String _favourite;
    String _origionalname;

    // Empty constructor
    public Songs(){

    }
    // constructor
    public Songs(String id, String rawname, String category, String favourite, String origionalname){
        this._id = id;
        this._rawname = rawname;
        this._category = category;
        this._favourite = favourite;
        this._origionalname = origionalname;
    }

    // constructor
    public Songs(String rawname, String category,String favourite,String origionalname ){
        this._rawname = rawname;
        this._category = category;
        this._favourite = favourite;
        this._origionalname = origionalname;
    }
    // getting ID
    public String getID(){
        return this._id;
    }

    // setting id
    public void setID(String id){
        this._id = id;
    }
    // setting origionalname
    public void setshowName(String showname){
        this._origionalname = showname;
    }

    // getting origionalname
    public String getshowName(){
        return this._origionalname;
    }

    // getting rawname
    public String getName(){
        return this._rawname;
    }

    // setting name
    public void setName(String name){
        this._rawname = name;
    }

    // getting category
    public String getCategory(){
        return this._category;
    }

    // setting category
    public void setCategory(String category){
        this._category = category;
    }

    // getting favourite
    public String getFavourite(){
        return this._favourite;
    }

    // setting favourite
    public void setFavourite(String value){
        this._favourite = value;
    }
}
//-----------------------------End Getter Seter-------------------------------
