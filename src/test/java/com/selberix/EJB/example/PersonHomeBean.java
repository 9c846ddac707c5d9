/*
 * Acts as the home for Sample.Person beans over one JDBC connection. Each finder runs a SELECT
 * through query, and when a row comes back it wraps the key in a PersonBean that keeps this home
 * for its later reads and its removal. remove deletes the row by the key's id. Every SQLException
 * becomes a RemoteException, and the handle and metadata operations always throw.
 */
package com.selberix.EJB.example;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.ejb.EJBMetaData;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

/**
 * The container's home object for Sample.Person, as a container generates it for a bean-managed
 * entity: the finders check the row on the server, remove deletes it.
 */
public class PersonHomeBean implements PersonHome {

  /**
   * Every statement this home and its PersonBeans run shares this connection, which is never
   * closed here, so its owner must keep it open while beans are used.
   */
  private final Connection con;

  public PersonHomeBean(Connection con) {
    this.con = con;
  }

  public Person findByPrimaryKey(PersonPk key) throws FinderException, RemoteException {
    // query gives null only when no row matches, so a missing id becomes ObjectNotFoundException
    // instead of a bean for a row that does not exist.
    if (query("SELECT ID FROM Sample.Person WHERE ID = ?", key.id) == null)
      throw new ObjectNotFoundException("Sample.Person " + key.id + " does not exist");
    return new PersonBean(this, key);
  }

  public Person findById(String id) throws FinderException, RemoteException {
    // Both finders share the existence check: findById("5") finds the same row as
    // findByPrimaryKey(new PersonPk("5")).
    return findByPrimaryKey(new PersonPk(id));
  }

  public void remove(Object primaryKey) throws RemoveException, RemoteException {
    String id = ((PersonPk) primaryKey).id;
    try (PreparedStatement ps = con.prepareStatement("DELETE FROM Sample.Person WHERE ID = ?")) {
      ps.setString(1, id);
      // Zero rows deleted means no row had that id; a second remove of the same bean therefore
      // throws RemoveException.
      if (ps.executeUpdate() == 0)
        throw new RemoveException("Sample.Person " + id + " does not exist");
    } catch (SQLException e) {
      // The RemoveException above is not an SQLException, so it passes this catch unchanged.
      throw new RemoteException("remove failed", e);
    }
  }

  public void remove(Handle handle) throws RemoteException {
    throw new RemoteException("handles are not supported by the example container");
  }

  public EJBMetaData getEJBMetaData() throws RemoteException {
    throw new RemoteException("metadata is not supported by the example container");
  }

  public HomeHandle getHomeHandle() throws RemoteException {
    throw new RemoteException("handles are not supported by the example container");
  }

  /** The first column of the first row, or null when there is no row. */
  String query(String sql, String id) throws RemoteException {
    try (PreparedStatement ps = con.prepareStatement(sql)) {
      ps.setString(1, id);
      try (ResultSet rs = ps.executeQuery()) {
        // Only the first column of the first row is read; an SQL NULL there also gives null, the
        // same as no row.
        return rs.next() ? rs.getString(1) : null;
      }
    } catch (SQLException e) {
      // The SQL text becomes the message, so a failure shows which query broke.
      throw new RemoteException(sql, e);
    }
  }
}
