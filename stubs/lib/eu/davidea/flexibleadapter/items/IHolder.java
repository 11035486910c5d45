// Stand-in for eu.davidea flexible-adapter 5.0 (5.1, the one served, is AndroidX): an item that holds a model object.
package eu.davidea.flexibleadapter.items;

public interface IHolder<Model> {
    Model getModel();
}
