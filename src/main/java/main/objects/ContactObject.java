/*
 * Holds one contact's name, lookup key, id and photo, plus its list of ContactPhone numbers, which
 * the addNumber methods grow.
 */
package main.objects;

import java.util.LinkedList;

public class ContactObject {

    public static String UNKNOWN_NAME = "Unknown number";
    public static String UNKNOWN_ID = "-1";
    /**
     * Text fields start as empty strings rather than null, though the full constructor and the
     * setters can still store null.
     */
    private String name = "";
    private String lookupKey = "";
    private String contactId = "";
    private String photo = "";
    private LinkedList<ContactPhone> numbers = new LinkedList<ContactPhone>();
    /**
     * Guards addNumber against a null list, which the full constructor or setNumbers can leave
     * behind. The field initializer covers only the no-argument constructor.
     */
    private void initList(){
        if (numbers==null)
            numbers = new LinkedList<ContactPhone>();
    }
    public void addNumber(ContactPhone number){
        initList();
        this.numbers.add(number);
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public ContactObject(){

    }

    public void addNumber(String number, String type){
        initList();
        this.numbers.add(new ContactPhone(number, type));
    }

    /**
     * Keeps the passed list itself, so numbers added later through addNumber also appear in the
     * caller's list.
     */
    public ContactObject(String name, String lookupKey, String contactId, LinkedList<ContactPhone> numbers, String photo){
        this.name=name;
        this.lookupKey = lookupKey;
        this.contactId = contactId;
        this.numbers = numbers;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getLookupKey() {
        return lookupKey;
    }
    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }
    public String getContactId() {
        return contactId;
    }
    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
    public LinkedList<ContactPhone> getNumbers() {
        return numbers;
    }
    public void setNumbers(LinkedList<ContactPhone> numbers) {
        this.numbers = numbers;
    }
}
