package com.belmetor.getTogether.android.database;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base of the models that Database maps: public fields are columns, the class is the table.
 */
public class ModelBase implements Serializable {

    public ModelBase() {
    }

    /**
     * A deep copy of the same class, made by serializing this object and reading it back.
     */
    public Object copy() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(this);
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return in.readObject();
    }
}
